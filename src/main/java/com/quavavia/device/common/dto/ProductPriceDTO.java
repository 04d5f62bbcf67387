package com.quavavia.device.common.dto;

public class ProductPriceDTO extends BaseDTO {

	private long productId;
	private double price;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
