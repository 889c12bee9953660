/*
 * Plain bean for one milking as exchanged with the web backend: eleven fields with pass-through
 * getters and setters and no derived values.
 */
package farm.records;

/**
 * A milking as the web backend sends and receives it.
 */
public class MilkRecord {

    private String uid;
    /**
     * The animal is named only by its id string, unlike model.MilkRecord, which holds a whole
     * Cattle object and also a sync status that this class lacks.
     */
    private String cattleId;
    private String date;
    private String type;
    /**
     * amount, consumed and the am, noon and pm parts are independent floats; no setter sums the
     * three parts into amount, so totals are whatever the caller stored.
     */
    private float amount;
    private float consumed;
    private int count;
    private float am;
    private float noon;
    private float pm;
    /**
     * notes starts as null here, while model.MilkRecord starts it as an empty string.
     */
    private String notes;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCattleId() {
        return cattleId;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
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
}
