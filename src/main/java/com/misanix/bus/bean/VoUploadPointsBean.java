package com.misanix.bus.bean;

import java.util.List;

/**
 * The track sent over the socket: the machine, the route code and its points.
 */
public class VoUploadPointsBean {
    private String machineSignature;
    private String random;
    private List<LocationBean> points;

    public void setMachineSignature(String machineSignature) {
        this.machineSignature = machineSignature;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setPoints(List<LocationBean> points) {
        this.points = points;
    }
}
