package com.misanix.bus.bean;

/**
 * Reply to going online: the school the machine is bound to and its image server.
 */
public class RegisterRespond {
    private int state;
    private String schoolName;
    private String district;
    private String imageServerUrl;

    public int getState() {
        return state;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getDistrict() {
        return district;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }
}
