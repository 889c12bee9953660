/*
 * Mutable model of one event for a single animal, linked to that animal through a Cattle object. A
 * new instance draws its uid from TimeUtils.generateUid() and starts with a NOT_SYNCED status, and
 * every other field starts null or 0 until set. Apart from the sync status and the animal being an
 * object instead of an id, its fields match farm.records.ReproductionRecord, and a few alias
 * getters give screens other names for stored fields.
 */
package model;

import java.sql.Timestamp;

import enums.SyncStatus;

/**
 * An event of one animal, as stored in the events table.
 */
public class CattleEvent {

    private String date;
    /**
     * type is free text; this class does not tie it to which of the other fields are filled, so
     * unused ones stay null.
     */
    private String type;
    /**
     * calfTagNo and fatherTag are tag strings, not Cattle objects.
     */
    private String calfTagNo;
    private String name;
    private String notes;
    private String semen;
    private String nameOfTechnician;
    private String symptoms;
    private String diagnosis;
    private String treatedBy;
    /**
     * A primitive float, so an event without a weighing reads back as 0.
     */
    private float weighedResult;
    /**
     * Kept as the enum name string, "NOT_SYNCED" for a new event; setSyncStatus accepts any string
     * without checking it against SyncStatus.
     */
    private String syncStatus = SyncStatus.NOT_SYNCED.name();
    /**
     * Generated at construction; setUid replaces it.
     */
    private String uid = TimeUtils.generateUid();
    private String vaccination;
    /**
     * serviceDate, deliveryDate and returnDate are String dates held alongside date; none is
     * parsed or compared with another here.
     */
    private String serviceDate;
    private String deliveryDate;
    private String fatherTag;
    private String returnDate;
    /**
     * Null until set; getCattle returns this same reference, so changes made to the animal through
     * the event are changes to that one object.
     */
    private Cattle cattle;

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

    public float getWeighedResult() {
        return weighedResult;
    }

    public void setWeighedResult(float weighedResult) {
        this.weighedResult = weighedResult;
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

    public Cattle getCattle() {
        return cattle;
    }

    public void setCattle(Cattle cattle) {
        this.cattle = cattle;
    }

    // The names the screens use for the same columns

    public String getEventDate() {
        // The aliases return stored fields under screen names: event date is date, other type name
        // is name, technician is nameOfTechnician and vaccination name is vaccination. There are
        // no alias setters, so writes still go through the plain setters.
        return date;
    }

    public String getOtherTypeName() {
        return name;
    }

    public String getTechnician() {
        return nameOfTechnician;
    }

    public String getVaccinationName() {
        return vaccination;
    }

    private Timestamp createdAt;

    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }
}
