package com.quavavia.device.common.dto;

public class WorkOrderAssetProductTypeDTO extends BaseDTO {

	private long workOrderAssetProductTypeId;
	private long workOrderId;
	private long productId;
	private String name;
	private double qty;
	private String model;
	private String sku;

	public long getWorkOrderAssetProductTypeId() {
		return workOrderAssetProductTypeId;
	}

	public void setWorkOrderAssetProductTypeId(long workOrderAssetProductTypeId) {
		this.workOrderAssetProductTypeId = workOrderAssetProductTypeId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}
}
