/*
 * Plain bean carrying one income entry between the app and the web backend. Each of its twelve
 * fields has a matching getter and setter that store and return the value untouched, with no
 * validation and no values derived from other fields.
 */
package farm.records;

/**
 * An income as the web backend sends and receives it.
 */
public class MilkIncome {

    private String uid;
    private String type;
    private String name;
    /**
     * amount and milkCostPerUnit are doubles and the two quantity fields are floats; nothing here
     * ties them together, so each has to be set on its own and an unset one reads back as 0.
     */
    private double amount;
    /**
     * milkQuantity and quantity have separate accessors; setting one leaves the other at whatever
     * it held.
     */
    private float milkQuantity;
    private float quantity;
    private double milkCostPerUnit;
    private String date;
    private String receiptNo;
    private String notes;
    /**
     * Links are plain id strings, incomeCategoryId for the category and cattleId for an animal;
     * either stays null when never set.
     */
    private String incomeCategoryId;
    private String cattleId;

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

    public float getMilkQuantity() {
        return milkQuantity;
    }

    public void setMilkQuantity(float milkQuantity) {
        this.milkQuantity = milkQuantity;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public double getMilkCostPerUnit() {
        return milkCostPerUnit;
    }

    public void setMilkCostPerUnit(double milkCostPerUnit) {
        this.milkCostPerUnit = milkCostPerUnit;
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

    public String getIncomeCategoryId() {
        return incomeCategoryId;
    }

    public void setIncomeCategoryId(String incomeCategoryId) {
        this.incomeCategoryId = incomeCategoryId;
    }

    public String getCattleId() {
        return cattleId;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }
}
