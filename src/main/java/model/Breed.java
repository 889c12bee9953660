package model;

/**
 * A row of the breeds table; its uid is the code other screens compare with "default".
 */
public class Breed {

    private String uid;
    private String name;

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

    public String getCode() {
        return uid;
    }
}
