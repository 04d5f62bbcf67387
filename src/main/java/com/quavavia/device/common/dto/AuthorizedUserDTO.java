package com.quavavia.device.common.dto;

public class AuthorizedUserDTO extends BaseDTO {

	private long userId;
	private String name;
	private String code;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
