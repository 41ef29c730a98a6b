package com.misanix.bus.bean;

/**
 * The location server's last answer: status 1 once it has taken the points.
 */
public class UpLoadLocationBean {
    private static int status;

    public static int getStatus() {
        return status;
    }

    public static void setStatus(int status) {
        UpLoadLocationBean.status = status;
    }
}
