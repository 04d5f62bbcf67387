package com.quavavia.device.common.api.model;

/**
 * A user's last reported position, its time and the provider mask it came with.
 */
public class LastKnownLocation {
	private double latitude;
	private double longitude;
	private long timestamp;
	private int onProvider;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setOnProvider(int onProvider) {
		this.onProvider = onProvider;
	}
}
