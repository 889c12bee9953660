/*
 * Holds the backend's verdict on one uploaded record: its id, whether it synced, and a status
 * string, with the tag number and name to identify the record.
 */
package responses;

/**
 * The backend's answer for one uploaded record: synced, or its status ("Exists" for a duplicate tag).
 */
public class SyncResult {

    private String id;
    /**
     * A primitive boolean, so it reads false until set; status is held apart and is not derived
     * from it.
     */
    private boolean synced;
    private String status;
    private String tagNo;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTagNo() {
        return tagNo;
    }

    public void setTagNo(String tagNo) {
        this.tagNo = tagNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
