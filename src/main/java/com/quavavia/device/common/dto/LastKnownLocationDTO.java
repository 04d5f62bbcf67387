package com.quavavia.device.common.dto;

public class LastKnownLocationDTO extends BaseDTO {

	private long userId;
	private String userName;
	private double latitude;
	private double longitude;
	private boolean networkLocation;
	private long timestamp;
	private double validLatitude;
	private double validLongitude;
	private boolean validNetworkLocation;
	private long validTimestamp;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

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

	public boolean isNetworkLocation() {
		return networkLocation;
	}

	public void setNetworkLocation(boolean networkLocation) {
		this.networkLocation = networkLocation;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public double getValidLatitude() {
		return validLatitude;
	}

	public void setValidLatitude(double validLatitude) {
		this.validLatitude = validLatitude;
	}

	public double getValidLongitude() {
		return validLongitude;
	}

	public void setValidLongitude(double validLongitude) {
		this.validLongitude = validLongitude;
	}

	public boolean isValidNetworkLocation() {
		return validNetworkLocation;
	}

	public void setValidNetworkLocation(boolean validNetworkLocation) {
		this.validNetworkLocation = validNetworkLocation;
	}

	public long getValidTimestamp() {
		return validTimestamp;
	}

	public void setValidTimestamp(long validTimestamp) {
		this.validTimestamp = validTimestamp;
	}
}
