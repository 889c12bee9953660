/*
 * Mutable model of one expense row, with its category held as an ExpenseCategoryModel object.
 * Unlike Cattle or model.MilkRecord, it sets no default uid or sync status, so both stay null
 * until a caller assigns them. Every accessor passes its field through unchanged.
 */
package model;

/**
 * An expense as stored in the expenses table.
 */
public class Expense {

    private String uid;
    private String type;
    /**
     * Named itemName here but name in farm.records.Expense, so values do not carry over between
     * the two by matching field names.
     */
    private String itemName;
    /**
     * amount is a double and quantity a float, as in farm.records.Expense.
     */
    private double amount;
    private float quantity;
    private String date;
    private String notes;
    private String receiptNo;
    private String syncStatus;
    /**
     * Holds the whole category object, where farm.records.Expense has only expenseCategoryId; null
     * when no category has been set.
     */
    private ExpenseCategoryModel category;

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

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public ExpenseCategoryModel getCategory() {
        return category;
    }

    public void setCategory(ExpenseCategoryModel category) {
        this.category = category;
    }
}
