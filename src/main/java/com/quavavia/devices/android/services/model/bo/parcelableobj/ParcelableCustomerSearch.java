/*
 * Carries the parameters of a customer search between Android components by flattening them into a
 * Parcel. An instance is filled either from a CustomerSearchDTO or through setters. writeToParcel
 * writes eight values in a fixed order, and CREATOR rebuilds an instance by reading them back in
 * that same order through the private Parcel constructor. The selected branch list is held only in
 * memory and never enters the parcel.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.devices.android.ui.activities.AdapterItem;

import java.util.ArrayList;

public class ParcelableCustomerSearch implements Parcelable {

	/**
	 * Reads fields in exactly the order writeToParcel writes them: long, string, long, int, int,
	 * int, long, string. Reordering one side without the other shifts every later value; for
	 * example, rowCount would then be read from the defaultSearch slot.
	 */
	private ParcelableCustomerSearch(Parcel parcelIn) {
		this.customerId = parcelIn.readLong();
		this.customerName = parcelIn.readString();
		this.customerStatusId = parcelIn.readLong();
		this.rowCount = parcelIn.readInt();
		// Booleans travel as ints and only 1 reads as true, so the 1/0 written by writeToParcel
		// round-trips and any other value becomes false.
		this.defaultSearch = parcelIn.readInt() == 1;
		this.getFilledForms = parcelIn.readInt() == 1;
		this.customerTypeId = parcelIn.readLong();
		this.parentHierarchy = parcelIn.readString();
	}

	public ParcelableCustomerSearch() {

	}

	/**
	 * Android calls createFromParcel to rebuild an instance from a parcel; newArray only allocates
	 * an array of nulls.
	 */
	public static final Parcelable.Creator<ParcelableCustomerSearch> CREATOR = new Parcelable.Creator<ParcelableCustomerSearch>() {
		@Override
		public ParcelableCustomerSearch createFromParcel(Parcel in) {
			return new ParcelableCustomerSearch(in);
		}

		@Override
		public ParcelableCustomerSearch[] newArray(int size) {
			return new ParcelableCustomerSearch[size];
		}
	};

	private boolean getFilledForms = false;

	private int rowCount;

	/**
	 * Copies the eight parceled values from the DTO, while selectedBranchItems keeps its empty
	 * initial list; a null dto throws NullPointerException on the first getter.
	 */
	public ParcelableCustomerSearch(CustomerSearchDTO dto){
		this.customerId = dto.getCustomerId();
		this.customerName = dto.getCustomerName();
		this.rowCount = dto.getRowCount();
		this.customerStatusId = dto.getCustomerStatusId();
		this.defaultSearch = dto.isDefaultSearch();
		this.getFilledForms = dto.isGetFilledForms();
		this.customerTypeId = dto.getCustomerTypeId();
		this.parentHierarchy = dto.getParentHierarchy();
	}


	public boolean isGetFilledForms() {
		return getFilledForms;
	}

	public void setGetFilledForms(boolean getFilledForms) {
		this.getFilledForms = getFilledForms;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(customerId);
		out.writeString(customerName);
		out.writeLong(customerStatusId);
		out.writeInt(rowCount);
		out.writeInt(defaultSearch ? 1 : 0);
		out.writeInt(getFilledForms ? 1 : 0);
		out.writeLong(customerTypeId);
		out.writeString(parentHierarchy);
	}

	private String customerName;
	private long customerId;
	private long customerStatusId;

	/**
	 * Defaults to true for objects built with the no-argument constructor; the DTO and Parcel
	 * constructors overwrite it.
	 */
	private boolean defaultSearch = true;

	private long customerTypeId = 0;

	private String parentHierarchy;

	/**
	 * Not written by writeToParcel, so an instance recreated from a parcel always starts with an
	 * empty list.
	 */
	private ArrayList<AdapterItem> selectedBranchItems = new ArrayList<AdapterItem>();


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

	public long getCustomerStatusId() {
		return customerStatusId;
	}

	public void setCustomerStatusId(long customerStatusId) {
		this.customerStatusId = customerStatusId;
	}

	public boolean isDefaultSearch() {
		return defaultSearch;
	}

	public void setDefaultSearch(boolean defaultSearch) {
		this.defaultSearch = defaultSearch;
	}

	public long getCustomerTypeId() {
		return customerTypeId;
	}

	public void setCustomerTypeId(long customerTypeId) {
		this.customerTypeId = customerTypeId;
	}

	public String getParentHierarchy() {
		return parentHierarchy;
	}

	public void setParentHierarchy(String parentHierarchy) {
		this.parentHierarchy = parentHierarchy;
	}

	public ArrayList<AdapterItem> getSelectedBranchItems() {
		return selectedBranchItems;
	}

	/**
	 * Stores the caller's list reference itself, so later changes made through that reference are
	 * seen here.
	 */
	public void setSelectedBranchItems(ArrayList<AdapterItem> selectedBranchItems) {
		this.selectedBranchItems = selectedBranchItems;
	}

}
