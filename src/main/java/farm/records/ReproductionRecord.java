/*
 * Plain bean carrying one animal's event to and from the web backend. Its fields match
 * model.CattleEvent one for one, except that the animal is a cattleId string instead of a Cattle
 * object and there is no sync status. Every accessor stores or returns its field unchanged.
 */
package farm.records;

/**
 * An animal's event as the web backend sends and receives it.
 */
public class ReproductionRecord {

    private String uid;
    /**
     * The animal is carried only as its id string, which stays null until set.
     */
    private String cattleId;
    private String date;
    /**
     * type is a free String; this class does not restrict which event kinds exist or which of the
     * later fields apply to each, so fields not set for a given event simply stay null.
     */
    private String type;
    /**
     * calfTagNo and the later fatherTag, serviceDate, deliveryDate and returnDate are plain
     * Strings with no format check, so any text set is sent as is.
     */
    private String calfTagNo;
    private String name;
    private String notes;
    /**
     * semen and nameOfTechnician, and symptoms, diagnosis and treatedBy after them, are
     * independent fields; setting one never clears or fills another.
     */
    private String semen;
    private String nameOfTechnician;
    private String symptoms;
    private String diagnosis;
    private String treatedBy;
    private String vaccination;
    private String serviceDate;
    private String deliveryDate;
    private String fatherTag;
    private String returnDate;
    /**
     * weighedResult is the only numeric field and a primitive float, so an unset value reads back
     * as 0 rather than null and cannot be told apart from a real zero.
     */
    private float weighedResult;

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

    public String getCalfTagNo() {
        return calfTagNo;
    }

    public void setCalfTagNo(String calfTagNo) {
        this.calfTagNo = calfTagNo;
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

    public String getSemen() {
        return semen;
    }

    public void setSemen(String semen) {
        this.semen = semen;
    }

    public String getNameOfTechnician() {
        return nameOfTechnician;
    }

    public void setNameOfTechnician(String nameOfTechnician) {
        this.nameOfTechnician = nameOfTechnician;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getTreatedBy() {
        return treatedBy;
    }

    public void setTreatedBy(String treatedBy) {
        this.treatedBy = treatedBy;
    }

    public String getVaccination() {
        return vaccination;
    }

    public void setVaccination(String vaccination) {
        this.vaccination = vaccination;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getFatherTag() {
        return fatherTag;
    }

    public void setFatherTag(String fatherTag) {
        this.fatherTag = fatherTag;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public float getWeighedResult() {
        return weighedResult;
    }

    public void setWeighedResult(float weighedResult) {
        this.weighedResult = weighedResult;
    }
}
