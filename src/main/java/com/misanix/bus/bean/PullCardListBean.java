package com.misanix.bus.bean;

import java.util.List;

/**
 * Reply to the card list pull: every card of the school.
 */
public class PullCardListBean {
    private int state;
    private List<AttendanceCard> cardUsers;

    public int getState() {
        return state;
    }

    public List<AttendanceCard> getCardUsers() {
        return cardUsers;
    }

    public static class AttendanceCard {
        private String cardSignature;
        private int userType;
        private String userName;
        private String relation;
        private Long classId;
        private String className;

        public String getCardSignature() {
            return cardSignature;
        }

        public int getUserType() {
            return userType;
        }

        public String getUserName() {
            return userName;
        }

        public String getRelation() {
            return relation;
        }

        public Long getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }
    }
}
