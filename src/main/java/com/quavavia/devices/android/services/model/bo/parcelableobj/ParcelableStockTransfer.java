/*
 * Flattens a stock transfer into plain fields so it can travel in a Parcel. The DTO constructor
 * copies each value and wraps every default filled form. writeToParcel then emits the fields in a
 * fixed order, followed by a form count and the forms. The private constructor reached through
 * CREATOR reads them back in that same order. convertToDTO goes the other way, building a new DTO
 * from the fields and rebuilding its form Vector. No DTO is held, so the setters change only this
 * object.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.StockTransferDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Parcelable wrapper for StockTransferDTO.
 */
public class ParcelableStockTransfer implements Parcelable {

	/**
	 * These fields mirror StockTransferDTO. Each must appear in the DTO constructor, convertToDTO,
	 * writeToParcel and the Parcel constructor, or it is lost on one of those paths.
	 */
	private long stockTransferId;
	private long toClientId;
	private String toClientName;
	private double qty;
	private double uomQty;
	private String uomName;
	private long uomId;
	private int multiplier;
	private String comment;
	private long createdDate;
	private long createdBy;
	private String createdByName;
	private long productId;
	private String productName;
	private String productApiName;
	/**
	 * Starts empty so the constructors can append without a null check. The setter may still
	 * replace it with null.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	private int stockTransferStatusId;
	
	public ParcelableStockTransfer () {
		// All fields keep Java defaults: 0 for numbers, null for strings and an empty form list.
		super();
	}
	
	public ParcelableStockTransfer(StockTransferDTO dto) {
		// dto is used without a null check, so a null argument throws NullPointerException.
		stockTransferId = dto.getStockTransferId();
		toClientId = dto.getToClientId();
		toClientName = dto.getToClientName();
		qty = dto.getQty();
		uomId = dto.getUomId();
		uomName = dto.getUomName();
		multiplier = dto.getMultiplier();
		comment = dto.getComment();
		createdBy = dto.getCreatedBy();
		createdDate = dto.getCreatedDate();
		createdByName = dto.getCreatedByName();
		uomQty = dto.getUomQty();
		productId = dto.getProductId();
		productName = dto.getProductName();
		productApiName = dto.getProductApiName();
		stockTransferStatusId = dto.getStockTransferStatusId();
		
		// This is a raw Vector, and each element is cast to FilledFormDTO before being wrapped.
		Vector v = dto.getDefaultFilledFormList();
		if (v != null && v.size() > 0) {
			FilledFormDTO filledformDTO;
			for (int i = 0; i < v.size(); i++) {
				filledformDTO = (FilledFormDTO)v.get(i);
				defaultFilledFormList.add(new ParcelableFilledForm(filledformDTO));
			}
		}
	}
	
	/**
	 * Returns the live list, so changes made through it are seen by writeToParcel and
	 * convertToDTO.
	 */
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public StockTransferDTO convertToDTO() {
		// Each call builds a new DTO, so changing the result leaves this object's primitive fields
		// and its list untouched.
		StockTransferDTO dto = new StockTransferDTO();
		dto.setComment(comment);
		dto.setStockTransferId(stockTransferId);
		dto.setComment(comment);
		dto.setCreatedBy(createdBy);
		dto.setCreatedByName(createdByName);
		dto.setCreatedDate(createdDate);
		dto.setToClientId(toClientId);
		dto.setToClientName(toClientName);
		dto.setMultiplier(multiplier);
		dto.setQty(qty);
		dto.setUomId(uomId);
		dto.setUomQty(uomQty);
		dto.setUomName(uomName);
		dto.setProductId(productId);
		dto.setProductName(productName);
		dto.setProductApiName(productApiName);
		dto.setStockTransferStatusId(stockTransferStatusId);
		
		// Built even when the list is null or empty, so the DTO always receives a non-null Vector.
		Vector filledformList = new Vector();
		if (defaultFilledFormList != null) {
			Iterator<ParcelableFilledForm> itr = defaultFilledFormList.iterator();
			ParcelableFilledForm parcelableForm;
			while (itr.hasNext()) {
				parcelableForm = itr.next();
				filledformList.add(parcelableForm.convertToFilledFormDTO());
			}
		}
		dto.setDefaultFilledFormList(filledformList);
		
		return dto;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order and types of these writes are the wire format, read back in the same sequence
		// by the private constructor. For example, if a String were written after toClientId here
		// but not read there, the readDouble for qty would consume that String's bytes and every
		// later field would shift.
		dest.writeLong(stockTransferId);
		dest.writeLong(toClientId);
		dest.writeString(toClientName);
		dest.writeDouble(qty);
		dest.writeDouble(uomQty);
		dest.writeString(uomName);
		dest.writeLong(uomId);
		dest.writeInt(multiplier);
		dest.writeString(comment);
		dest.writeLong(createdDate);
		dest.writeLong(createdBy);
		dest.writeString(createdByName);
		dest.writeLong(productId);
		dest.writeString(productName);
		dest.writeString(productApiName);
		dest.writeInt(stockTransferStatusId);
		// The count comes first so the reader knows how many forms follow. A null list and an
		// empty list both write 0 and read back as an empty list.
		if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			dest.writeInt(defaultFilledFormList.size());
			Iterator<ParcelableFilledForm> itr = defaultFilledFormList.iterator();
			ParcelableFilledForm form;
			while (itr.hasNext()) {
				form = itr.next();
				// writeParcelable writes each form's class name before its data, which the reader
				// resolves with a class loader.
				dest.writeParcelable(form, flags);
			}
		} else {
			dest.writeInt(0);
		}
		
	}


	/**
	 * @return the stockTransferId
	 */
	public long getStockTransferId() {
		return stockTransferId;
	}


	/**
	 * @param stockTransferId the stockTransferId to set
	 */
	public void setStockTransferId(long stockTransferId) {
		this.stockTransferId = stockTransferId;
	}


	/**
	 * @return the toClientId
	 */
	public long getToClientId() {
		return toClientId;
	}


	/**
	 * @param toClientId the toClientId to set
	 */
	public void setToClientId(long toClientId) {
		this.toClientId = toClientId;
	}


	/**
	 * @return the toClientName
	 */
	public String getToClientName() {
		return toClientName;
	}


	/**
	 * @param toClientName the toClientName to set
	 */
	public void setToClientName(String toClientName) {
		this.toClientName = toClientName;
	}


	/**
	 * @return the qty
	 */
	public double getQty() {
		return qty;
	}


	/**
	 * @param qty the qty to set
	 */
	public void setQty(double qty) {
		this.qty = qty;
	}
	
	
	/**
	 * @return the uomQty
	 */
	public double getUomQty() {
		return uomQty;
	}


	/**
	 * @param uomQty the uomQty to set
	 */
	public void setUomQty(double uomQty) {
		this.uomQty = uomQty;
	}


	/**
	 * @return the uomName
	 */
	public String getUomName() {
		return uomName;
	}


	/**
	 * @param uomName the uomName to set
	 */
	public void setUomName(String uomName) {
		this.uomName = uomName;
	}


	/**
	 * @return the uomId
	 */
	public long getUomId() {
		return uomId;
	}


	/**
	 * @param uomId the uomId to set
	 */
	public void setUomId(long uomId) {
		this.uomId = uomId;
	}


	/**
	 * @return the multiplier
	 */
	public int getMultiplier() {
		return multiplier;
	}


	/**
	 * @param multiplier the multiplier to set
	 */
	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}


	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}


	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}


	/**
	 * @return the createdDate
	 */
	public long getCreatedDate() {
		return createdDate;
	}


	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}


	/**
	 * @return the createdBy
	 */
	public long getCreatedBy() {
		return createdBy;
	}


	/**
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}


	/**
	 * @return the createdByName
	 */
	public String getCreatedByName() {
		return createdByName;
	}


	/**
	 * @param createdByName the createdByName to set
	 */
	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}
	
	public long getProductId() {
		return productId;
	}


	public void setProductId(long productId) {
		this.productId = productId;
	}


	public String getProductName() {
		return productName;
	}


	public void setProductName(String productName) {
		this.productName = productName;
	}


	public String getProductApiName() {
		return productApiName;
	}


	public void setProductApiName(String productApiName) {
		this.productApiName = productApiName;
	}
	
	public int getStockTransferStatusId() {
		return stockTransferStatusId;
	}


	public void setStockTransferStatusId(int stockTransferStatusId) {
		this.stockTransferStatusId = stockTransferStatusId;
	}


	/**
	 * Android finds this static field by name when unparcelling, and it delegates to the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<ParcelableStockTransfer> CREATOR = new Parcelable.Creator<ParcelableStockTransfer>() {

		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public ParcelableStockTransfer createFromParcel(Parcel source) {
			return new ParcelableStockTransfer(source);
		}

		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public ParcelableStockTransfer[] newArray(int size) {
			return new ParcelableStockTransfer[size];
		}
	};
	
	/**
	 * Reads fields in exactly writeToParcel's order and types.
	 */
	private ParcelableStockTransfer(Parcel in) {
		stockTransferId = in.readLong();
		toClientId = in.readLong();
		toClientName = in.readString();
		qty = in.readDouble();
		uomQty = in.readDouble();
		uomName = in.readString();
		uomId = in.readLong();
		multiplier = in.readInt();
		comment = in.readString();
		createdDate = in.readLong();
		createdBy = in.readLong();
		createdByName = in.readString();
		productId = in.readLong();
		productName = in.readString();
		productApiName = in.readString();
		stockTransferStatusId = in.readInt();
		
		//read the parcelable forms list.
		int formListSize = in.readInt();
		ParcelableFilledForm form;
		// A count of 0 leaves the initial empty list in place.
		if (formListSize > 0) {
			for (int i = 0; i < formListSize; i++) {
				// ParcelableFilledForm's class loader resolves the class name that writeParcelable
				// stored with each entry.
				form = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
				defaultFilledFormList.add(form);
			}
		}
	}
}
