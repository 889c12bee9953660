/*
 * Holds one income record as a mutable bean and checks none of its values. A new instance gets a
 * random uid, NOT_SYNCED as its sync status, and empty strings, not null, for notes and receipt
 * number. Two extra accessor pairs, getIncomeType/setIncomeType and getReceipt/setReceipt, read
 * and write the same fields as getType/setType and getReceiptNo/setReceiptNo, so a change made
 * through one name shows through the other. The category and the animal are held as object
 * references.
 */
package models;

import java.sql.Timestamp;

import enums.SyncStatus;
import model.Cattle;
import model.TimeUtils;

/**
 * An income as stored in the incomes table.
 */
public class Income {

    /**
     * Generated when the object is built, so every new Income has its own uid; to keep a stored
     * row's uid, call setUid to replace the generated one.
     */
    private String uid = TimeUtils.generateUid();
    private String type;
    private double amount;
    private float milkQuantity;
    private String name;
    private String date;
    private String notes = "";
    private String receiptNo = "";
    /**
     * Stored as the enum constant's name string, not the enum itself, so any comparison must use
     * the same text.
     */
    private String syncStatus = SyncStatus.NOT_SYNCED.name();
    private float quantity;
    /**
     * Kept as a double beside the float quantities; nothing here multiplies them into amount.
     */
    private double milkCostPerUnit;
    private IncomeCategory incomeCategory;
    private Cattle cattle;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public IncomeCategory getIncomeCategory() {
        return incomeCategory;
    }

    public void setIncomeCategory(IncomeCategory incomeCategory) {
        this.incomeCategory = incomeCategory;
    }

    public Cattle getCattle() {
        return cattle;
    }

    public void setCattle(Cattle cattle) {
        this.cattle = cattle;
    }

    // The names the forms use for the same columns

    public String getIncomeType() {
        return type;
    }

    public void setIncomeType(String type) {
        this.type = type;
    }

    public String getReceipt() {
        return receiptNo;
    }

    public void setReceipt(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    private Timestamp timestamp;

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A plain string held apart from incomeCategory, so setting one leaves the other unchanged;
     * subCategory below works the same way.
     */
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }

    private String subCategory;

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }
}
