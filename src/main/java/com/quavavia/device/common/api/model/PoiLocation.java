package com.quavavia.device.common.api.model;

/**
 * A point of interest as the API reads and writes it; radius is in meters.
 */
public class PoiLocation {
	private long locationId;
	private String name;
	private String category;
	private MobiAddress address;
	private GeoLocation geoLocation;
	private long userId;
	private boolean allUsers;
	private int radius;

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public MobiAddress getAddress() {
		return address;
	}

	public void setAddress(MobiAddress address) {
		this.address = address;
	}

	public GeoLocation getGeoLocation() {
		return geoLocation;
	}

	public void setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isAllUsers() {
		return allUsers;
	}

	public void setAllUsers(boolean allUsers) {
		this.allUsers = allUsers;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
