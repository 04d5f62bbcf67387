package com.quavavia.device.common.dto;

import com.quavavia.devices.android.ui.activities.AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderSearchDTO extends BaseSearchDTO {

	private String workOrderId;
	private String customerName;
	private long customerId;
	private String address;
	private long addressId;
	private String city;
	private String zip;
	private int statusId;
	private long customStatusId;
	private String date;
	private boolean assignedForToday;
	private long assignedToId;
	private long assignedDate;
	private boolean isDefault;
	private boolean saveThisSearch;
	private boolean localSearch;
	private boolean useCurrentLocation;
	private double latitude;
	private double longitude;
	private int radius;
	private List<Long> woIdList = new ArrayList<Long>();
	private ArrayList<AdapterItem> selectedBranchItems = new ArrayList<AdapterItem>();
	private String branchIdsWithCommaSeperated;

	public String getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(String workOrderId) {
		this.workOrderId = workOrderId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isAssignedForToday() {
		return assignedForToday;
	}

	public void setAssignedForToday(boolean assignedForToday) {
		this.assignedForToday = assignedForToday;
	}

	public long getAssignedToId() {
		return assignedToId;
	}

	public void setAssignedToId(long assignedToId) {
		this.assignedToId = assignedToId;
	}

	public long getAssignedDate() {
		return assignedDate;
	}

	public void setAssignedDate(long assignedDate) {
		this.assignedDate = assignedDate;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isSaveThisSearch() {
		return saveThisSearch;
	}

	public void setSaveThisSearch(boolean saveThisSearch) {
		this.saveThisSearch = saveThisSearch;
	}

	public boolean isLocalSearch() {
		return localSearch;
	}

	public void setLocalSearch(boolean localSearch) {
		this.localSearch = localSearch;
	}

	public boolean isUseCurrentLocation() {
		return useCurrentLocation;
	}

	public void setUseCurrentLocation(boolean useCurrentLocation) {
		this.useCurrentLocation = useCurrentLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public List<Long> getWoIdList() {
		return woIdList;
	}

	public void setWoIdList(List<Long> woIdList) {
		this.woIdList = woIdList;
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
