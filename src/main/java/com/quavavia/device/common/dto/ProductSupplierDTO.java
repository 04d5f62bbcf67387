/*
 * Plain holder for a product supplier's id and name, with getters and setters and no parsing or
 * validation of its own.
 */
package com.quavavia.device.common.dto;

public class ProductSupplierDTO extends BaseDTO {
	private static final long serialVersionUID = -71244233114073460L;
	
	protected long productSupplierId;
	protected String name;
	
	public long getProductSupplierId() {
		return productSupplierId;
	}
	public String getName() {
		return name;
	}
	public void setProductSupplierId(long productSupplierId) {
		this.productSupplierId = productSupplierId;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
