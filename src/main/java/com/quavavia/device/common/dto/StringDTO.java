package com.quavavia.device.common.dto;

public class StringDTO extends BaseDTO {

	private String s;

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}
}
