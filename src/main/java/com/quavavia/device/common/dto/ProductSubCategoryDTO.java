package com.quavavia.device.common.dto;

public class ProductSubCategoryDTO extends BaseDTO {

	private long productSubCategoryId;
	private String name;

	public ProductSubCategoryDTO() {
	}

	public ProductSubCategoryDTO(long productSubCategoryId, String name) {
		this.productSubCategoryId = productSubCategoryId;
		this.name = name;
	}

	public long getProductSubCategoryId() {
		return productSubCategoryId;
	}

	public void setProductSubCategoryId(long productSubCategoryId) {
		this.productSubCategoryId = productSubCategoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
