/*
 * Carries one invoice item split through an Android Parcel: three ids, a status, a quantity and
 * two change-audit values. An instance is built from an InvoiceItemSplitDTO, or rebuilt from a
 * Parcel through CREATOR, and convertToInvoiceItemSplitDTO turns it back into a DTO. A Parcel
 * keeps values by position only, with no field names. So writeToParcel and the private Parcel
 * constructor must handle the same seven fields in the same order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.InvoiceItemSplitDTO;

public class ParcelableInvoiceItemSplit implements Parcelable {

	private long salesOrderInvoiceItemId;
	private long invoiceItemId;
	private long salesOrderId;
	private int statusId;
	private double quantity;
	private long changeTime;
	private long changedBy;
	
	/**
	 * Leaves every field at 0 so the values can be filled in through the setters.
	 */
	public ParcelableInvoiceItemSplit() {}
	
	/**
	 * Copies all seven values from the DTO; a null argument throws NullPointerException at the
	 * first getter call.
	 */
	public ParcelableInvoiceItemSplit(InvoiceItemSplitDTO invoiceItemSplit) {
		salesOrderInvoiceItemId = invoiceItemSplit.getSalesOrderInvoiceItemId();
		salesOrderId = invoiceItemSplit.getSalesOrderId();
		invoiceItemId = invoiceItemSplit.getInvoiceItemId();
		statusId = invoiceItemSplit.getStatusId();
		quantity = invoiceItemSplit.getQuantity();
		changeTime = invoiceItemSplit.getChangeTime();
		changedBy = invoiceItemSplit.getChangedBy();
	}
	
	@Override
	public int describeContents() {
		// Returning 0 declares that no file descriptors are written into the parcel.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flag) {
		// This sequence of long, long, long, int, double, long, long is the wire layout. Adding,
		// removing or moving a field means changing the Parcel constructor the same way.
		out.writeLong(salesOrderInvoiceItemId);
		out.writeLong(invoiceItemId);
		out.writeLong(salesOrderId);
		out.writeInt(statusId);
		out.writeDouble(quantity);
		out.writeLong(changeTime);
		out.writeLong(changedBy);
	}
	
	/**
	 * Reached only through CREATOR. Reading in any other order than writeToParcel wrote would
	 * assign values to the wrong fields and misalign every later read.
	 */
	private ParcelableInvoiceItemSplit(Parcel in) {
		salesOrderInvoiceItemId = in.readLong();
		invoiceItemId = in.readLong();
		salesOrderId = in.readLong();
		statusId = in.readInt();
		quantity = in.readDouble();
		changeTime = in.readLong();
		changedBy = in.readLong();
	}

	/**
	 * Builds a fresh DTO from the current field values on each call, so later setter calls on this
	 * object do not change a DTO already returned.
	 */
	public InvoiceItemSplitDTO convertToInvoiceItemSplitDTO() {
		InvoiceItemSplitDTO dto = new InvoiceItemSplitDTO();
		
		dto.setInvoiceItemId(invoiceItemId);
		dto.setChangedBy(changedBy);
		dto.setChangeTime(changeTime);
		dto.setQuantity(quantity);
		dto.setInvoiceItemId(invoiceItemId);
		dto.setSalesOrderId(salesOrderId);
		dto.setQuantity(quantity);
		dto.setStatusId(statusId);
		dto.setSalesOrderInvoiceItemId(salesOrderInvoiceItemId);
		
		return dto;
	}
	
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

	/**
	 * Android looks up this public static field by name to rebuild instances from a Parcel;
	 * newArray lets typed arrays of this class be unparcelled.
	 */
	public static final Parcelable.Creator<ParcelableInvoiceItemSplit> CREATOR = new Parcelable.Creator<ParcelableInvoiceItemSplit>() {
		public ParcelableInvoiceItemSplit createFromParcel(Parcel in) {
			return new ParcelableInvoiceItemSplit(in);
		}

		public ParcelableInvoiceItemSplit[] newArray(int size) {
			return new ParcelableInvoiceItemSplit[size];
		}
	};

}
