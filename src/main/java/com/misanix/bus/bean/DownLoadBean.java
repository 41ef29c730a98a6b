package com.misanix.bus.bean;

/**
 * Reply to the update check: the published app's version and where to fetch it.
 */
public class DownLoadBean {
    private int state;
    private String versionCode;
    private String appPath;
    private int force;

    public int getState() {
        return state;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getAppPath() {
        return appPath;
    }

    public int getForce() {
        return force;
    }
}
