package farm.records;

/**
 * A group as the web backend sends and receives it.
 */
public class GroupDto {

    private String name;
    private String uid;

    public GroupDto() {
    }

    public GroupDto(String name, String uid) {
        this.name = name;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
