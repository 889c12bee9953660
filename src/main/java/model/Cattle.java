/*
 * Mutable model of one animal: scalar columns plus Breed and Group objects, with a second set of
 * accessors that give screens other names for the same fields. A new instance starts with a uid
 * from TimeUtils.generateUid() and a NOT_SYNCED sync status, and setUid replaces the generated
 * value. The alias methods read or write the very same fields, so a change made under either name
 * is seen under the other.
 */
package model;

import java.sql.Timestamp;

import app.util.CattleUtils;
import enums.SyncStatus;

/**
 * An animal as stored in the cattle table.
 */
public class Cattle {

    /**
     * tagNo and name together feed getLabel.
     */
    private String tagNo;
    private String name;
    private String dob;
    private String gender;
    /**
     * weight and favorite are primitives and read as 0 when never set; favorite is an int, not a
     * boolean.
     */
    private float weight;
    /**
     * addCase, deleteCase, deleteDate and deleteReason are also reached through differently named
     * aliases further down, and the mapping there is not one-to-one by name.
     */
    private String addCase;
    private String deleteCase;
    private String deleteDate;
    private String deleteReason;
    private String status;
    private String farmEntryDate;
    private String stage;
    private String secondStage;
    private String image;
    /**
     * Kept as the enum constant's name string, so a comparison with SyncStatus has to go through
     * name().
     */
    private String syncStatus = SyncStatus.NOT_SYNCED.name();
    /**
     * Filled at construction from TimeUtils.generateUid(); any later setUid call replaces it.
     */
    private String uid = TimeUtils.generateUid();
    private String notes;
    private int favorite;
    private String motherTag;
    private String fatherTag;
    private double saleAmount;
    /**
     * breed and group are whole objects rather than ids, and both stay null until set.
     */
    private Breed breed;
    private Group group;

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

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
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

    public String getFarmEntryDate() {
        return farmEntryDate;
    }

    public void setFarmEntryDate(String farmEntryDate) {
        this.farmEntryDate = farmEntryDate;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getSecondStage() {
        return secondStage;
    }

    public void setSecondStage(String secondStage) {
        this.secondStage = secondStage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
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

    public double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.saleAmount = saleAmount;
    }

    public Breed getBreed() {
        return breed;
    }

    public void setBreed(Breed breed) {
        this.breed = breed;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    // The names the screens use for the same columns

    public String getDateOfBirth() {
        // Same field as getDob, and setDateOfBirth below is interchangeable with setDob.
        return dob;
    }

    public void setDateOfBirth(String dob) {
        this.dob = dob;
    }

    /**
     * setDateAcquired writes farmEntryDate, and setAcquisitionType writes addCase.
     */
    public void setDateAcquired(String farmEntryDate) {
        this.farmEntryDate = farmEntryDate;
    }

    public void setAcquisitionType(String addCase) {
        this.addCase = addCase;
    }

    /**
     * getSource and getOrigin both return addCase, so they always agree.
     */
    public String getSource() {
        return addCase;
    }

    public String getOrigin() {
        return addCase;
    }

    /**
     * Archive aliases map crosswise: the archive date is deleteDate, the reason is deleteCase and
     * the notes are deleteReason, not the field whose name matches.
     */
    public String getArchiveDate() {
        return deleteDate;
    }

    public String getArchiveReason() {
        return deleteCase;
    }

    public String getArchiveNotes() {
        return deleteReason;
    }

    /**
     * Reproductive status is secondStage, not stage.
     */
    public String getReproductiveStatus() {
        return secondStage;
    }

    public String getImagePath() {
        return image;
    }

    /**
     * Returns the father's tag string, not a Cattle object.
     */
    public String getFather() {
        return fatherTag;
    }

    /**
     * Both parts pass to CattleUtils.formatTagLabel as they are, nulls included; how they are
     * joined is decided there.
     */
    public String getLabel() {
        return CattleUtils.formatTagLabel(tagNo, name);
    }

    private Timestamp createdAt;

    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }
}
