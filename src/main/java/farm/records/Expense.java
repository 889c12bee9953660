/*
 * Plain bean carrying one expense between the app and the web backend. Its nine private fields
 * each have a getter and setter that store and return the value untouched, with no checks and no
 * derived values.
 */
package farm.records;

/**
 * An expense as the web backend sends and receives it.
 */
public class Expense {

    private String uid;
    private String type;
    private String name;
    /**
     * amount is a double, while quantity just below is a float; both read back as 0 when never
     * set.
     */
    private double amount;
    private float quantity;
    /**
     * The date travels as a String; nothing here checks or parses its format, so whatever the
     * caller sets is what is sent.
     */
    private String date;
    private String receiptNo;
    private String notes;
    /**
     * The category is referenced only by its id string, whereas model.Expense holds a whole
     * ExpenseCategoryModel object.
     */
    private String expenseCategoryId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getExpenseCategoryId() {
        return expenseCategoryId;
    }

    public void setExpenseCategoryId(String expenseCategoryId) {
        this.expenseCategoryId = expenseCategoryId;
    }
}
