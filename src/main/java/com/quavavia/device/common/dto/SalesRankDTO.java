package com.quavavia.device.common.dto;

public class SalesRankDTO extends BaseDTO {

	private long userId;
	private String userName;
	private String userAttributes;
	private String imageUrl;
	private double achieved;
	private double target;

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

	public String getUserAttributes() {
		return userAttributes;
	}

	public void setUserAttributes(String userAttributes) {
		this.userAttributes = userAttributes;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public double getAchieved() {
		return achieved;
	}

	public void setAchieved(double achieved) {
		this.achieved = achieved;
	}

	public double getTarget() {
		return target;
	}

	public void setTarget(double target) {
		this.target = target;
	}
}
