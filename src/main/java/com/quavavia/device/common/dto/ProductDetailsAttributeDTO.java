package com.quavavia.device.common.dto;

public class ProductDetailsAttributeDTO extends BaseDTO {

	private String name;
	private String value;

	public ProductDetailsAttributeDTO() {
	}

	public ProductDetailsAttributeDTO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
