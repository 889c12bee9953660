package farm.records;

/**
 * A breed as the web backend sends and receives it.
 */
public class BreedDto {

    private String name;
    private String uid;

    public BreedDto() {
    }

    public BreedDto(String name, String uid) {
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
