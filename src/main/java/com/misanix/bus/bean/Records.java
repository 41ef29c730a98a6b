/*
 * Mutable holder for one row of the records table that MyRecords reads: id, card signature, date
 * string, local and cloud photo paths, a flag and a bus state. MyRecords builds it from each
 * cursor row with the seven-argument constructor; the no-argument one leaves id and bus_state at 0
 * and the rest null.
 */
package com.misanix.bus.bean;

public class Records {
    private int id;
    private String cardSignature;
    private String date;
    private String localPhoto;
    private String cloudPhoto;
    /**
     * Boxed Long holding the FLAG column; MyRecords reads it with getLong, and query_table_flag
     * picks rows whose flag is 0.
     */
    private Long  flag;
    private int bus_state;
    public Records() {
        super();
    }
    /**
     * The last argument, inCar, is stored in bus_state; MyRecords passes the INCAR column value
     * here.
     */
    public Records(int id, String cardSignature, String date, String localPhoto, String cloudPhoto, Long flag, int inCar) {
        super();
        this.id = id;
        this.cardSignature = cardSignature;
        this.date = date;
        this.localPhoto = localPhoto;
        this.cloudPhoto = cloudPhoto;
        this.flag = flag;
        this.bus_state = inCar;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCardSignature() {
        return cardSignature;
    }
    public void setCardSignature(String cardSignature) {
        this.cardSignature = cardSignature;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getLocalPhoto() {
        return localPhoto;
    }
    public void setLocalPhoto(String localPhoto) {
        this.localPhoto = localPhoto;
    }
    public String getCloudPhoto() {
        return cloudPhoto;
    }
    public void setCloudPhoto(String cloudPhoto) {
        this.cloudPhoto = cloudPhoto;
    }
    public Long getFlag() {
        return flag;
    }
    public void setFlag(Long flag) {
        this.flag = flag;
    }
    public int getBus_state() {
        return bus_state;
    }
    public void setBus_state(int bus_state) {
        this.bus_state = bus_state;
    }
    @Override
    public String toString() {
        return "Records [id=" + id + ", cardSignature=" + cardSignature + ", date=" + date + ", localPhoto=" + localPhoto + ", cloudPhoto=" + cloudPhoto + ", flag=" + flag + ", bus_state=" + bus_state + "]";
    }

}
