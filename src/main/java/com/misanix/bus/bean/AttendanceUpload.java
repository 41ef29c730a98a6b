/*
 * Mutable holder for one attendance upload entry: an id, a card signature, a sign type code, a
 * sign time and a photo path, each exposed through a plain getter and setter with no checks.
 */
package com.misanix.bus.bean;

public class AttendanceUpload {
    private long  onlyId;
    private String cardSignature;
    private int signType;
    /**
     * Boxed, so it stays null until set, unlike the primitive id and sign type, which default to
     * 0.
     */
    private Long signTime;
    private String photoPath;

    public long getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(long onlyId) {
        this.onlyId = onlyId;
    }

    public String getCardSignature() {
        return cardSignature;
    }

    public void setCardSignature(String cardSignature) {
        this.cardSignature = cardSignature;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public Long getSignTime() {
        return signTime;
    }

    public void setSignTime(Long signTime) {
        this.signTime = signTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
