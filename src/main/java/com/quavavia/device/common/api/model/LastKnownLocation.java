package com.quavavia.device.common.api.model;

/**
 * A user's last reported position, its time and the provider mask it came with.
 */
public class LastKnownLocation {
	private double latitude;
	private double longitude;
	private long timestamp;
	private int onProvider;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getOnProvider() {
		return onProvider;
	}

	public void setOnProvider(int onProvider) {
		this.onProvider = onProvider;
	}
}
