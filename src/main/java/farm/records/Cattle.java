/*
 * A mutable bean of an animal's fields, each private, with a plain getter and setter and no
 * checks. Dates, gender, add and delete cases, status and stages are held as text, so their format
 * and allowed values depend on whoever fills them. Breed and group are referenced by id and the
 * parents by tag number. Weight and sale amount are numbers that read zero when unset.
 */
package farm.records;

/**
 * An animal as the web backend sends and receives it.
 */
public class Cattle {

    private String uid;
    private String tagNo;
    private String name;
    private String dob;
    /**
     * Plain text rather than the Gender enum, so any string is accepted.
     */
    private String gender;
    /**
     * Text, not AcquisitionType, so nothing here ties it to that enum's names.
     */
    private String addCase;
    private String deleteCase;
    private String deleteDate;
    /**
     * The delete case, date and reason are set independently; nothing in this class keeps them
     * consistent with each other or with status.
     */
    private String deleteReason;
    private String status;
    /**
     * Parents are linked by tag number, whereas breed and group are linked by id.
     */
    private String motherTag;
    private String fatherTag;
    private String farmEntryDate;
    private String breedId;
    private String stage;
    private String notes;
    private String secondStage;
    /**
     * A float holds about seven significant digits, while saleAmount is a double.
     */
    private float weight;
    /**
     * A double, so decimal amounts are not exact; for example, 0.1 plus 0.2 gives
     * 0.30000000000000004.
     */
    private double saleAmount;
    private String groupId;
    private String image;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddCase() {
        return addCase;
    }

    public void setAddCase(String addCase) {
        this.addCase = addCase;
    }

    public String getDeleteCase() {
        return deleteCase;
    }

    public void setDeleteCase(String deleteCase) {
        this.deleteCase = deleteCase;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public String getDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(String deleteReason) {
        this.deleteReason = deleteReason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMotherTag() {
        return motherTag;
    }

    public void setMotherTag(String motherTag) {
        this.motherTag = motherTag;
    }

    public String getFatherTag() {
        return fatherTag;
    }

    public void setFatherTag(String fatherTag) {
        this.fatherTag = fatherTag;
    }

    public String getFarmEntryDate() {
        return farmEntryDate;
    }

    public void setFarmEntryDate(String farmEntryDate) {
        this.farmEntryDate = farmEntryDate;
    }

    public String getBreedId() {
        return breedId;
    }

    public void setBreedId(String breedId) {
        this.breedId = breedId;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSecondStage() {
        return secondStage;
    }

    public void setSecondStage(String secondStage) {
        this.secondStage = secondStage;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * No range check is made here: a negative or NaN weight is stored as given.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
