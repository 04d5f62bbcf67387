package com.quavavia.device.common.dto;

public class InvoiceItemSplitDTO extends BaseDTO {

	private long salesOrderInvoiceItemId;
	private long salesOrderId;
	private long invoiceItemId;
	private int statusId;
	private double quantity;
	private long changeTime;
	private long changedBy;

	public long getSalesOrderInvoiceItemId() {
		return salesOrderInvoiceItemId;
	}

	public void setSalesOrderInvoiceItemId(long salesOrderInvoiceItemId) {
		this.salesOrderInvoiceItemId = salesOrderInvoiceItemId;
	}

	public long getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public long getInvoiceItemId() {
		return invoiceItemId;
	}

	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public long getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}

	public long getChangedBy() {
		return changedBy;
	}

	public void setChangedBy(long changedBy) {
		this.changedBy = changedBy;
	}
}
