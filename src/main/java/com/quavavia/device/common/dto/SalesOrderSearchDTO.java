package com.quavavia.device.common.dto;

import com.quavavia.devices.android.ui.activities.AdapterItem;

import java.util.ArrayList;

public class SalesOrderSearchDTO extends BaseSearchDTO {

	private String salesOrderId;
	private String customerId;
	private String customerName;
	private String fromDate;
	private String toDate;
	private int statusId;
	private int timeType;
	private ArrayList<AdapterItem> selectedBranchItems = new ArrayList<AdapterItem>();
	private String branchIdsWithCommaSeperated;

	public String getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(String salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public ArrayList<AdapterItem> getSelectedBranchItems() {
		return selectedBranchItems;
	}

	public void setSelectedBranchItems(ArrayList<AdapterItem> selectedBranchItems) {
		this.selectedBranchItems = selectedBranchItems;
	}

	public String getBranchIdsWithCommaSeperated() {
		return branchIdsWithCommaSeperated;
	}

	public void setBranchIdsWithCommaSeperated(String branchIdsWithCommaSeperated) {
		this.branchIdsWithCommaSeperated = branchIdsWithCommaSeperated;
	}
}
