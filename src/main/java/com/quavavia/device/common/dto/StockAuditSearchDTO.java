package com.quavavia.device.common.dto;

public class StockAuditSearchDTO extends BaseSearchDTO {

	private String searchString;
	private long stockAuditId;
	private long fromDate;
	private long toDate;
	private long warehouseId;

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public long getStockAuditId() {
		return stockAuditId;
	}

	public void setStockAuditId(long stockAuditId) {
		this.stockAuditId = stockAuditId;
	}

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}

	public long getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}
}
