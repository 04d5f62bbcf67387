package com.quavavia.device.common.dto;

public class PoiSearchDTO extends BaseSearchDTO {

	private String name;
	private String address;
	private long categoryId;
	private boolean nearBy;
	private boolean fromCurrentLocation;
	private double latitude;
	private double longitude;
	private int radius;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public boolean isNearBy() {
		return nearBy;
	}

	public void setNearBy(boolean nearBy) {
		this.nearBy = nearBy;
	}

	public boolean isFromCurrentLocation() {
		return fromCurrentLocation;
	}

	public void setFromCurrentLocation(boolean fromCurrentLocation) {
		this.fromCurrentLocation = fromCurrentLocation;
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

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
