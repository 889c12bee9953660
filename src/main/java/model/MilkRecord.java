/*
 * Mutable model of one milking, linked to an animal through a Cattle object. A new instance has a
 * uid from TimeUtils.generateUid(), a NOT_SYNCED status and empty notes. Screens reach amount and
 * count through extra alias names, and setTotal writes the same amount field as setAmount.
 */
package model;

import enums.SyncStatus;

/**
 * A milking as stored in the milk table: FARM for the herd (count cows), INDIVIDUAL for one cow.
 */
public class MilkRecord {

    private String uid = TimeUtils.generateUid();
    private String date;
    private String type;
    /**
     * amount is not computed from am, noon and pm; the four are set independently, so a record
     * with am 5, noon 3 and pm 4 still reports whatever amount was last set, 0 if none.
     */
    private float amount;
    /**
     * consumed is likewise independent of amount; nothing here checks that it stays below amount.
     */
    private float consumed;
    private int count;
    private float am;
    private float noon;
    private float pm;
    /**
     * Starts empty rather than null, so a new record gives "" for notes; setNotes(null) can still
     * make it null.
     */
    private String notes = "";
    private String syncStatus = SyncStatus.NOT_SYNCED.name();
    /**
     * Null until set.
     */
    private Cattle cattle;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getConsumed() {
        return consumed;
    }

    public void setConsumed(float consumed) {
        this.consumed = consumed;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getAm() {
        return am;
    }

    public void setAm(float am) {
        this.am = am;
    }

    public float getNoon() {
        return noon;
    }

    public void setNoon(float noon) {
        this.noon = noon;
    }

    public float getPm() {
        return pm;
    }

    public void setPm(float pm) {
        this.pm = pm;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Cattle getCattle() {
        return cattle;
    }

    public void setCattle(Cattle cattle) {
        this.cattle = cattle;
    }

    // The names the screens use for the same columns

    public float getTotal() {
        // getTotal, setTotal and getTotalAmount all use amount, so after setTotal(12) getAmount()
        // returns 12.
        return amount;
    }

    public void setTotal(float total) {
        this.amount = total;
    }

    public float getTotalAmount() {
        return amount;
    }

    /**
     * Same value as getConsumed.
     */
    public float getConsumedAmount() {
        return consumed;
    }

    /**
     * For a FARM record, the number of cows milked.
     */
    public int getIdentifier() {
        // Returns count as is; for an INDIVIDUAL record that is 0 unless a count was set.
        return count;
    }

    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
