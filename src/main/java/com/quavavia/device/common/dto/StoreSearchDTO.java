package com.quavavia.device.common.dto;

public class StoreSearchDTO extends BaseSearchDTO {

	private String openSearchText;
	private String name;
	private String chain;
	private String address;
	private double latitude;
	private double longitude;
	private int radius;

	public String getOpenSearchText() {
		return openSearchText;
	}

	public void setOpenSearchText(String openSearchText) {
		this.openSearchText = openSearchText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChain() {
		return chain;
	}

	public void setChain(String chain) {
		this.chain = chain;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
