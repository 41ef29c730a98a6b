/*
 * Serializable holder of three strings, a machine signature, a random value and points, with a
 * no-argument constructor and one that sets all three fields.
 */
package com.misanix.bus.bean;

import java.io.Serializable;

public class LocationListBean implements Serializable {
	private String machineSignature;
	private String random;
	private String points;

	public LocationListBean() {
		super();
	}

	/**
	 * Stores the three arguments as given; none is checked, so a null argument stays null.
	 */
	public LocationListBean(String machineSignature, String random, String points) {
		super();
		this.machineSignature = machineSignature;
		this.random = random;
		this.points = points;
	}

	public String getMachineSignature() {
		return machineSignature;
	}

	public void setMachineSignature(String machineSignature) {
		this.machineSignature = machineSignature;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	@Override
	public String toString() {
		return "LocationListBean [machineSignature=" + machineSignature + ", random=" + random + ", points=" + points + "]";
	}
}
