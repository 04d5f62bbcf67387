package com.quavavia.device.common.dto;

import java.util.List;

public class ProductDetailsElementDTO extends BaseDTO {

	private String name;
	private List<ProductDetailsAttributeDTO> attributeList;

	public ProductDetailsElementDTO() {
	}

	public ProductDetailsElementDTO(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ProductDetailsAttributeDTO> getAttributeList() {
		return attributeList;
	}

	public void setAttributeList(List<ProductDetailsAttributeDTO> attributeList) {
		this.attributeList = attributeList;
	}
}
