package com.quavavia.device.common.dto;

public class UserSearchDTO extends BaseSearchDTO {

	private String openSearchString;
	private String name;
	private long userId;

	public String getOpenSearchString() {
		return openSearchString;
	}

	public void setOpenSearchString(String openSearchString) {
		this.openSearchString = openSearchString;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isAllUsers() {
		return !isValidString(openSearchString) && !isValidString(name) && userId <= 0;
	}
}
