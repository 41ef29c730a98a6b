package com.misanix.bus.bean;

/**
 * Reply to a heartbeat.
 */
public class HeartBeatRespond {
    private int state;

    public int getState() {
        return state;
    }
}
