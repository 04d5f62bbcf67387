/*
 * Carries one invoice tax line through a Parcel: invoice and tax ids, a rate, the tax name and an
 * entity id with its type. It is converted from an InvoiceTaxDTO on the way in and back to one
 * through convertToDTO. writeToParcel and the private Parcel constructor must process the six
 * fields in the same order, since the Parcel stores them by position.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.InvoiceTaxDTO;

public class ParcelableInvoiceTax implements Parcelable {

	private long invoiceId;
	private long salesTaxId;
	private double rate;
	private String salesTaxName;
	private long entityId;
	private int entityTypeId;
	
	public ParcelableInvoiceTax() {}
	
	/**
	 * Copies all six values; a null argument throws NullPointerException at the first getter call.
	 */
	public ParcelableInvoiceTax(InvoiceTaxDTO salesTax) {
		invoiceId = salesTax.getInvoiceId();
		salesTaxId = salesTax.getSalesTaxId();
		salesTaxName = salesTax.getSalesTaxName();
		rate = salesTax.getRate();
		entityId = salesTax.getEntityId();
		entityTypeId = salesTax.getEntityTypeId();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The layout is long, long, double, String, long, int. Reading any slot with a different
		// type or in a different position throws the remaining reads out of step.
		out.writeLong(invoiceId);
		out.writeLong(salesTaxId);
		out.writeDouble(rate);
		// writeString accepts null, and readString returns null for it, so a missing tax name
		// survives the round trip.
		out.writeString(salesTaxName);
		out.writeLong(entityId);
		out.writeInt(entityTypeId);
	}
	
	/**
	 * Used only by CREATOR; it mirrors writeToParcel step for step.
	 */
	private ParcelableInvoiceTax(Parcel in) {
		invoiceId = in.readLong();
		salesTaxId = in.readLong();
		rate = in.readDouble();
		salesTaxName = in.readString();
		entityId = in.readLong();
		entityTypeId = in.readInt();
	}

	/**
	 * Creates a new DTO on every call, copying the current six values.
	 */
	public InvoiceTaxDTO convertToDTO() {
		InvoiceTaxDTO dto = new InvoiceTaxDTO();
		dto.setInvoiceId(invoiceId);
		dto.setSalesTaxId(salesTaxId);
		dto.setRate(rate);
		dto.setSalesTaxName(salesTaxName);
		dto.setEntityId(entityId);
		dto.setEntityTypeId(entityTypeId);
		return dto;
	}
	
	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public long getSalesTaxId() {
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}

	public String getSalesTaxName() {
		return salesTaxName;
	}

	public void setSalesTaxName(String salesTaxName) {
		this.salesTaxName = salesTaxName;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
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

	/**
	 * Android finds this public static field by name to unparcel instances and typed arrays.
	 */
	public static final Parcelable.Creator<ParcelableInvoiceTax> CREATOR = new Parcelable.Creator<ParcelableInvoiceTax>() {
		public ParcelableInvoiceTax createFromParcel(Parcel in) {
			return new ParcelableInvoiceTax(in);
		}

		public ParcelableInvoiceTax[] newArray(int size) {
			return new ParcelableInvoiceTax[size];
		}
	};

}
