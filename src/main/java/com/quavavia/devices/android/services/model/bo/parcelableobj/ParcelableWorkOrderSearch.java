/*
 * Holds the criteria of a work order search so they can travel in a Parcel and be turned into a
 * WorkOrderSearchDTO. The criteria are text filters, status, assignment, a location radius,
 * customer and address ids, and a list of work order ids. Field initialisers set the defaults seen
 * after the empty constructor: status 0, assigned for today, default search, not saved, not local,
 * and no current location. The Parcel constructor reads scalar fields in the order writeToParcel
 * writes them, then a count-prefixed block of work order ids. convertToWorkOrderDTO hands the
 * state back as a DTO.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.devices.android.ui.activities.AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class ParcelableWorkOrderSearch implements Parcelable {

	private String workOrderId="";
	private String customerName;
	private String address;
	private String city;
	private String zip;
	private int rowCount;
	private int statusId=0;
	private boolean assignedForToday=true;
	private String date;
	private long assignedToId=0;
	private boolean isDefault=true;
	private boolean saveThisSearch=false;
	private boolean localSearch=false;
	private long assignedDate=0;
	private boolean useCurrentLocation=false;
	private int radius;
	private long customerId;
	private long addressId;
	/**
	 * Starts as an empty list that the Parcel constructor appends to. The DTO constructor and
	 * setWoIdList replace it with whatever reference they are given, including null, which
	 * writeToParcel handles.
	 */
	private List<Long> woIdList = new ArrayList<Long>();
	private long customStatusId=0;
	/**
	 * Starts empty; the DTO constructor replaces it only when the DTO supplies a non-null list.
	 */
	private ArrayList<AdapterItem> selectedBranchItems = new ArrayList<AdapterItem>();
	
	
	public boolean isLocalSearch() {
		return localSearch;
	}

	public void setLocalSearch(boolean localSearch) {
		this.localSearch = localSearch;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean aDefault) {
		isDefault = aDefault;
	}

	public boolean isSaveThisSearch() {
		return saveThisSearch;
	}

	public void setSaveThisSearch(boolean saveThisSearch) {
		this.saveThisSearch = saveThisSearch;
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

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	/**
	 * Leaves every field at its declared initialiser; fields without one start as null or zero.
	 */
	public ParcelableWorkOrderSearch()
	{
		
	}
	
	/**
	 * Mirrors writeToParcel field by field; localSearch comes right after assignedToId here
	 * because that is where it is written.
	 */
	private ParcelableWorkOrderSearch(Parcel parcel)
	{
		workOrderId = parcel.readString();
		customerName = parcel.readString();
		address = parcel.readString();
		city=parcel.readString();
		zip=parcel.readString();
		rowCount=parcel.readInt();
		statusId=parcel.readInt();
		// Booleans are stored as ints, and only 1 reads back as true.
		assignedForToday = parcel.readInt()==1;
		date = parcel.readString();
		assignedToId=parcel.readLong();
		localSearch=parcel.readInt()==1;
		isDefault=parcel.readInt()==1;
		saveThisSearch=parcel.readInt()==1;
		assignedDate=parcel.readLong();
		useCurrentLocation = parcel.readInt()==1;
		radius=parcel.readInt();
		customerId=parcel.readLong();
		addressId=parcel.readLong();
		customStatusId=parcel.readLong();
		// The count written before the ids says how many longs follow. A count of zero, including
		// a list that was null when written, leaves woIdList as the empty list from its
		// initialiser.
		int woIdCount = parcel.readInt();
		for (int i=0;i<woIdCount;i++)
			woIdList.add(parcel.readLong());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Copies the DTO's fields; isDefault and localSearch are not read from the DTO, so they keep
	 * their initial values true and false.
	 */
	public ParcelableWorkOrderSearch(WorkOrderSearchDTO dto)
	{
		this.workOrderId = dto.getWorkOrderId();
		this.customerName = dto.getCustomerName();
		this.address = dto.getAddress();
		this.city = dto.getCity();
		this.zip = dto.getZip();
		this.rowCount = dto.getRowCount();
		this.statusId = dto.getStatusId();
		this.assignedForToday = dto.isAssignedForToday();
		this.date = dto.getDate();
		this.assignedToId = dto.getAssignedToId();
		this.assignedDate = dto.getAssignedDate();
		this.useCurrentLocation=dto.isUseCurrentLocation();
		this.radius=dto.getRadius();
		// Stores whatever list the DTO getter returns, without copying it here.
		this.woIdList=dto.getWoIdList();
		this.customerId=dto.getCustomerId();
		this.addressId=dto.getAddressId();
		this.customStatusId=dto.getCustomStatusId();
		this.saveThisSearch=dto.isSaveThisSearch();
		// A null list from the DTO keeps the empty list from the initialiser instead of storing
		// null.
		if(dto.getSelectedBranchItems()!=null)
			this.selectedBranchItems=new ArrayList<AdapterItem>(dto.getSelectedBranchItems());
	}

	@Override
	public void writeToParcel(Parcel parcel, int type) 
	{
		parcel.writeString(workOrderId);
		parcel.writeString(customerName);
		parcel.writeString(address);
		parcel.writeString(city);
		parcel.writeString(zip);
		parcel.writeInt(rowCount);
		parcel.writeInt(statusId);
		parcel.writeInt(assignedForToday?1:0);
		parcel.writeString(date);
		parcel.writeLong(assignedToId);
		parcel.writeInt(localSearch?1:0);
		parcel.writeInt(isDefault?1:0);
		parcel.writeInt(saveThisSearch?1:0);
		parcel.writeLong(assignedDate);
		parcel.writeInt(useCurrentLocation?1:0);
		parcel.writeInt(radius);
		parcel.writeLong(customerId);
		parcel.writeLong(addressId);
		parcel.writeLong(customStatusId);
		// A null list is written as a zero count, so the reader never sees a difference between
		// null and empty. For example, ids 7 and 9 are written as 2, 7, 9.
		if(woIdList!=null)
		{
			parcel.writeInt(woIdList.size());
			for(Long woId:woIdList)
				parcel.writeLong(woId);
		}
		else
		{
			parcel.writeInt(0);
		}
	}
	
    /**
     * Android finds this field by name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableWorkOrderSearch> CREATOR = new Parcelable.Creator<ParcelableWorkOrderSearch>() {
    public ParcelableWorkOrderSearch createFromParcel(Parcel parcel) {
        return new ParcelableWorkOrderSearch(parcel);
    }
    public ParcelableWorkOrderSearch[] newArray(int size) {
        return new ParcelableWorkOrderSearch[size];
    }
    };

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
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

	public boolean isUseCurrentLocation() {
		return useCurrentLocation;
	}

	public void setUseCurrentLocation(boolean useCurrentLocation) {
		this.useCurrentLocation = useCurrentLocation;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this search's ids.
	 */
	public List<Long> getWoIdList() {
		return woIdList;
	}

	public void setWoIdList(List<Long> woIdList) {
		this.woIdList = woIdList;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}
	
	/**
	 * Builds a new DTO from the current state. woIdList and selectedBranchItems are passed as this
	 * object's own list references.
	 */
	public WorkOrderSearchDTO convertToWorkOrderDTO()
	{
		WorkOrderSearchDTO dto;
		dto = new WorkOrderSearchDTO();
		dto.setAddress(getAddress());
		dto.setCity(getCity());
		dto.setCustomerName(getCustomerName());
		dto.setRowCount(getRowCount());
		dto.setWorkOrderId(getWorkOrderId());
		dto.setZip(getZip());
		dto.setStatusId(getStatusId());
		dto.setDate(getDate());
		dto.setAssignedForToday(isAssignedForToday());
		dto.setAssignedToId(getAssignedToId());
		dto.setAssignedDate(getAssignedDate());
		dto.setDefault(isDefault());
		dto.setSaveThisSearch(isSaveThisSearch());
		dto.setLocalSearch(isLocalSearch());
		dto.setUseCurrentLocation(isUseCurrentLocation());
		dto.setRadius(radius);
		dto.setWoIdList(woIdList);
		dto.setCustomerId(customerId);
		dto.setAddressId(addressId);
		dto.setCustomStatusId(customStatusId);
		dto.setSelectedBranchItems(selectedBranchItems);
		return dto;
	}

	public ArrayList<AdapterItem> getSelectedBranchItems() {
		return selectedBranchItems;
	}

	public void setSelectedBranchItems(ArrayList<AdapterItem> selectedBranchItems) {
		this.selectedBranchItems = selectedBranchItems;
	}
}
