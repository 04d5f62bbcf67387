/*
 * Carries one invoice discount's seven values between Android components. The DTO constructor
 * copies them in, writeToParcel flattens them into a Parcel, CREATOR rebuilds them, and
 * convertToDTO copies them back into a fresh DTO. writeToParcel and the private Parcel constructor
 * share one fixed field order, so any field added, removed or reordered in one must change
 * identically in the other, or every later value is read from the wrong bytes.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.InvoiceDiscountDTO;

public class ParcelableInvoiceDiscount implements Parcelable {
    private long invoiceDiscountId;	
	private long invoiceId;
    private int discountType;
    private double discount;
    private String discountName;
    private long entityId;
    private int entityTypeId;
  
	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
    
	/**
	 * Copies every field from the DTO; a null argument throws NullPointerException at the first
	 * getter call.
	 */
	public ParcelableInvoiceDiscount(InvoiceDiscountDTO invoiceDiscountDto)  {
		invoiceDiscountId   = invoiceDiscountDto.getInvoiceDiscountId();
		invoiceId           = invoiceDiscountDto.getInvoiceId();
		discountType        = invoiceDiscountDto.getDiscountType();
		discount            = invoiceDiscountDto.getDiscount();
		discountName        = invoiceDiscountDto.getDiscountName();
		entityId            = invoiceDiscountDto.getEntityId();
		entityTypeId        = invoiceDiscountDto.getEntityTypeId();
	}
	
	/**
	 * Leaves numeric fields at zero and discountName null, for callers that fill the object
	 * through setters.
	 */
	public ParcelableInvoiceDiscount()  {
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(invoiceDiscountId);
		parcel.writeLong(invoiceId);
		parcel.writeInt(discountType);
		parcel.writeDouble(discount);
		parcel.writeString(discountName);
		parcel.writeLong(entityId);
		parcel.writeInt(entityTypeId);
	}
	
	/**
	 * Android finds this public static field by the name CREATOR to unparcel instances; newArray
	 * only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<ParcelableInvoiceDiscount> CREATOR = new Parcelable.Creator<ParcelableInvoiceDiscount>() {
          public ParcelableInvoiceDiscount createFromParcel(Parcel in) {
                return new ParcelableInvoiceDiscount(in);
          }
   
          public ParcelableInvoiceDiscount[] newArray(int size) {
                return new ParcelableInvoiceDiscount[size];
          }
    };
   
    /**
     * Reads in the same order writeToParcel wrote; a discountName written as null comes back as
     * null.
     */
    private ParcelableInvoiceDiscount(Parcel in) {
    	invoiceDiscountId   = in.readLong();
		invoiceId           = in.readLong();
		discountType        = in.readInt();
		discount            = in.readDouble();
		discountName        = in.readString();
		entityId            = in.readLong();
		entityTypeId        = in.readInt();
    }
    
    /**
     * Builds a new DTO on every call, so later changes to the returned object do not reach this
     * parcelable.
     */
    public InvoiceDiscountDTO convertToDTO() {
    	InvoiceDiscountDTO invoiceDiscountDto = new InvoiceDiscountDTO();
    	invoiceDiscountDto.setInvoiceDiscountId(invoiceDiscountId);
    	invoiceDiscountDto.setInvoiceId(invoiceId);
    	invoiceDiscountDto.setDiscountType(discountType);
    	invoiceDiscountDto.setDiscount(discount);
    	invoiceDiscountDto.setDiscountName(discountName);
    	invoiceDiscountDto.setEntityId(entityId);
    	invoiceDiscountDto.setEntityTypeId(entityTypeId);
		return invoiceDiscountDto;
	}
    
	public long getInvoiceDiscountId() {
		return invoiceDiscountId;
	}
	public void setInvoiceDiscountId(long invoiceDiscountId) {
		this.invoiceDiscountId = invoiceDiscountId;
	}
	public long getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}
	public int getDiscountType() {
		return discountType;
	}
	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public String getDiscountName() {
		return discountName;
	}
	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}
	public long getEntityId() {
		return entityId;
	}
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
}
