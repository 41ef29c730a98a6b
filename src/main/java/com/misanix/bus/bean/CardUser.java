package com.misanix.bus.bean;

/**
 * One row of the carduser table.
 */
public class CardUser {
    private Long id;
    private String cardSignature;
    private int userType;
    private String userName;
    private String relation;
    private Long classId;
    private String className;

    public CardUser(Long id, String cardSignature, int userType, String userName, String relation, Long classId, String className) {
        this.id = id;
        this.cardSignature = cardSignature;
        this.userType = userType;
        this.userName = userName;
        this.relation = relation;
        this.classId = classId;
        this.className = className;
    }

    public String getCardSignature() {
        return cardSignature;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }
}
