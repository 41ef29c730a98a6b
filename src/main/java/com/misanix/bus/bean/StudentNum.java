package com.misanix.bus.bean;

/**
 * One row of the student table: a rider on board since date.
 */
public class StudentNum {
    private String cardSignature;
    private String date;
    private double latitude;
    private double longitude;
    private int userType;

    public StudentNum(String cardSignature, String date, double latitude, double longitude, int userType) {
        this.cardSignature = cardSignature;
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userType = userType;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "StudentNum [cardSignature=" + cardSignature + ", date=" + date + ", latitude=" + latitude + ", longitude=" + longitude + ", userType=" + userType + "]";
    }
}
