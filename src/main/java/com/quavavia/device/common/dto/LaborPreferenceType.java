package com.quavavia.device.common.dto;

public enum LaborPreferenceType {
	TRAVEL_DISTANCE(1),
	TRAVEL_TIME(2),
	ONSITE_TIME(3);

	private int id;

	private LaborPreferenceType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
