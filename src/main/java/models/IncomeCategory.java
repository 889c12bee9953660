/*
 * Holds one income category with a name; a new instance gets a random uid and NOT_SYNCED status,
 * and getId returns that same uid.
 */
package models;

import java.sql.Timestamp;

import enums.SyncStatus;
import model.TimeUtils;

/**
 * A row of the income_categories table.
 */
public class IncomeCategory {

    private String uid = TimeUtils.generateUid();
    private String name;
    private String syncStatus = SyncStatus.NOT_SYNCED.name();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Another name for getUid: it returns the uid field, so setUid changes what both return.
     */
    public String getId() {
        return uid;
    }

    private Timestamp timestamp;

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }
}
