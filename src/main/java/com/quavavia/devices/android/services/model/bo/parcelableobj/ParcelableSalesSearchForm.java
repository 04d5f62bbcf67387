/*
 * Holds the criteria of a sales order search, such as order id, status, customer, row count, date
 * strings, time type and selected branch items, so they can travel between Android components in a
 * Parcel and be turned into a SalesOrderSearchDTO. An instance starts empty or from a DTO, is
 * passed through writeToParcel and the private Parcel constructor, and is converted back with
 * convertToSalesOrderSearchDTO. The Parcel carries only the eight scalar fields, in a fixed order.
 * The selected branch items go only into the DTO: they are neither copied from a DTO nor written
 * to the parcel.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.SalesOrderSearchDTO;
import com.quavavia.devices.android.ui.activities.AdapterItem;

import java.util.ArrayList;

/**
 * Parcelable wrapper to pass SalesOrderSearchDTO.java object between activities.
 */
public class ParcelableSalesSearchForm implements Parcelable{

	/**
	 * The defaults "" and 0 hold only for the no-argument constructor; the other two constructors
	 * overwrite them, possibly with null from the DTO or parcel.
	 */
	private String salesOrderId = "";
	private int statusId = 0;
    private String customerId;
	private String customerName;
	private int rowCount;
	private String fromDateStr;
	private String toDateStr;
	/**
	 * Set only through setSelectedBranchItems. An instance rebuilt from a Parcel or a DTO starts
	 * with this empty list, since neither constructor fills it.
	 */
	private ArrayList<AdapterItem> selectedBranchItems = new ArrayList<>();
	private int timeType;

	public static final Creator<ParcelableSalesSearchForm> CREATOR = new Creator<ParcelableSalesSearchForm>() {
		public ParcelableSalesSearchForm createFromParcel(Parcel in) {
			return new ParcelableSalesSearchForm(in);
		}

		public ParcelableSalesSearchForm[] newArray(int size) {
			return new ParcelableSalesSearchForm[size];
		}
	};
	
	public ParcelableSalesSearchForm(){
	}

	/**
	 * Read order is order id, customer name, customer id, row count, status, from date, to date,
	 * time type. It must match writeToParcel exactly; customer name comes before customer id on
	 * both sides, unlike the field declarations.
	 */
	private ParcelableSalesSearchForm(Parcel in) {
		this.salesOrderId = in.readString();
		this.customerName = in.readString();
        this.customerId = in.readString();
		this.rowCount = in.readInt();
		this.statusId = in.readInt();
		this.fromDateStr = in.readString();
		this.toDateStr = in.readString();
		this.timeType = in.readInt();
	}
	
	/**
	 * Fills the scalar criteria only, so selectedBranchItems stays empty until it is set.
	 */
	public ParcelableSalesSearchForm(SalesOrderSearchDTO dto){
		this.salesOrderId = dto.getSalesOrderId();
		this.customerName = dto.getCustomerName();
        this.customerId = dto.getCustomerId();
		this.rowCount = dto.getRowCount();
		this.fromDateStr = dto.getFromDate();
		this.toDateStr = dto.getToDate();
		this.statusId = dto.getStatusId();
		this.timeType = dto.getTimeType();
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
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
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.salesOrderId);
        dest.writeString(this.customerName);
        dest.writeString(this.customerId);
		dest.writeInt(this.rowCount);
		dest.writeInt(this.statusId);
		dest.writeString(this.fromDateStr);
		dest.writeString(this.toDateStr);
		dest.writeInt(this.timeType);
	}

	public String getCustomerName() {
		return this.customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * The branch list is handed over as this object's own list reference, so callers that change
	 * it after conversion should expect the DTO's view to depend on how its setter stores it.
	 */
	public SalesOrderSearchDTO convertToSalesOrderSearchDTO(){
		SalesOrderSearchDTO dto = new SalesOrderSearchDTO();
		dto.setCustomerId(this.customerId);
        dto.setCustomerName(this.customerName);
        dto.setFromDate(this.fromDateStr);
        dto.setToDate(this.toDateStr);
		dto.setRowCount(this.rowCount);
		dto.setSalesOrderId(this.salesOrderId);
		dto.setStatusId(this.statusId);
		dto.setTimeType(this.timeType);
		dto.setSelectedBranchItems(this.selectedBranchItems);
		return dto;
	}

	public String getSalesOrderId() {
		return this.salesOrderId;
	}

	public void setSalesOrderId(String salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public String getFromDateStr() {
		return fromDateStr;
	}

	public void setFromDateStr(String fromDateStr) {
		this.fromDateStr = fromDateStr;
	}

	public String getToDateStr() {
		return toDateStr;
	}

	public void setToDateStr(String toDateStr) {
		this.toDateStr = toDateStr;
	}

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

	public int getStatusId(){
		return this.statusId;
	}
	
	public void setStatusId(int statusId){
		this.statusId = statusId;
	}

	/**
	 * Returns the live list, so a caller adding branches through it changes what the next
	 * conversion passes on.
	 */
	public ArrayList<AdapterItem> getSelectedBranchItems() {
		return this.selectedBranchItems;
	}

	public void setSelectedBranchItems(ArrayList<AdapterItem> selectedBranchItems) {
		this.selectedBranchItems= selectedBranchItems;
	}

}
