package com.misanix.bus.bean;

/**
 * One point of the bus's track.
 */
public class LocationBean {
    private double latitude;
    private double longitude;
    private Long time;

    public LocationBean(double latitude, double longitude, Long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }
}
