package com.quavavia.device.common.dto;

public class LklSearchDTO extends BaseDTO {

	private String userIdList;

	public String getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(String userIdList) {
		this.userIdList = userIdList;
	}
}
