package responses;

/**
 * The uid of a record deleted on the web backend.
 */
public class CattleReference {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
