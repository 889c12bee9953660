/*
 * Mutable model of one event applied to the whole herd, with no link to any single animal. Its
 * seven String fields all start null, including uid and syncStatus, which get no generated or
 * NOT_SYNCED default here, unlike CattleEvent. Each accessor passes its value through unchanged.
 */
package model;

/**
 * An event of the whole herd, as stored in the mass_events table.
 */
public class MassEvent {

    private String uid;
    private String date;
    private String type;
    private String name;
    private String notes;
    /**
     * vaccination is kept apart from name and type; no check ties them together.
     */
    private String vaccination;
    private String syncStatus;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getVaccination() {
        return vaccination;
    }

    public void setVaccination(String vaccination) {
        this.vaccination = vaccination;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }
}
