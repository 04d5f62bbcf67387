package com.quavavia.device.common.api.model;

/**
 * A point of a POI in degrees; reverseGeocode asks the server to look up its address.
 */
public class GeoLocation {
	private double latitude;
	private double longitude;
	private boolean reverseGeocode;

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

	public boolean isReverseGeocode() {
		return reverseGeocode;
	}

	public void setReverseGeocode(boolean reverseGeocode) {
		this.reverseGeocode = reverseGeocode;
	}
}
