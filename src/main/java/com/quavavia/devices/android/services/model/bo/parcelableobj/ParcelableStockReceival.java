/*
 * Carries a stock receival record through an Android Parcel. writeToParcel writes the held DTO's
 * scalar fields one by one in a fixed order, then a form count, then each default filled form as a
 * nested Parcelable. CREATOR calls the private Parcel constructor, which reads the same sequence
 * back into a new DTO and list. The forms live in a separate list of ParcelableFilledForm objects,
 * built from the DTO's Vector on construction. convertToDTO turns that list back into a Vector on
 * a copy of the DTO.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.StockReceivalDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Parcelable wrapper for StockReceivalDTO.
 */
public class ParcelableStockReceival implements Parcelable {

	/**
	 * Supplies every scalar field that is parcelled. Its own form list is never written; only
	 * defaultFilledFormList is.
	 */
	private StockReceivalDTO stockReceivalDTO;
	/**
	 * Starts empty so both constructors can append without a null check. This list, not the DTO's
	 * Vector, is what writeToParcel and convertToDTO read.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	
	public ParcelableStockReceival() {
		// Gives writeToParcel and convertToDTO a non-null DTO to work from.
		stockReceivalDTO = new StockReceivalDTO();
	}
	
	
	public ParcelableStockReceival(StockReceivalDTO dto) {
		// A null dto leaves stockReceivalDTO null and the list empty. convertToDTO then returns
		// null, while writeToParcel substitutes an empty DTO.
		if (dto != null) {
			stockReceivalDTO = dto.copy();
			
			// This is a raw Vector, and each element is cast to FilledFormDTO.
			Vector v = dto.getDefaultFilledFormList();
			if (v != null && v.size() > 0) {
				FilledFormDTO filledformDTO;
				for (int i = 0; i < v.size(); i++) {
					filledformDTO = (FilledFormDTO)v.get(i);
					defaultFilledFormList.add(new ParcelableFilledForm(filledformDTO));
				}
			}
		}
	}
	

	/**
	 * @return the defaultFilledFormList
	 */
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}


	/**
	 * @param defaultFilledFormList the defaultFilledFormList to set
	 */
	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		// Stores the given list itself. If it is null, both convertToDTO and writeToParcel treat
		// it as having no forms.
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public StockReceivalDTO convertToDTO() {
		StockReceivalDTO dto = null;
		if (stockReceivalDTO != null) {
			// The rebuilt form list is set on this copy, not on the held DTO.
			dto = stockReceivalDTO.copy();			
			Vector filledformList = new Vector();
			if (defaultFilledFormList != null) {
				Iterator<ParcelableFilledForm> itr = defaultFilledFormList.iterator();
				ParcelableFilledForm parcelableForm;
				while (itr.hasNext()) {
					parcelableForm = itr.next();
					filledformList.add(parcelableForm.convertToFilledFormDTO());
				}
			}
			// Set even when no forms exist, so the returned DTO gets an empty Vector rather than
			// whatever list the copy carried.
			dto.setDefaultFilledFormList(filledformList);
		}
		return dto;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Replacing null lets every getter below run. This also leaves the object holding the new
		// empty DTO after the write.
		if (stockReceivalDTO == null) {
			stockReceivalDTO = new StockReceivalDTO();
		}
		
		// The order and types of these writes are the wire format. The private Parcel constructor
		// reads exactly this sequence, so any field added or moved here must be mirrored there, or
		// every later read is misaligned.
		dest.writeLong(stockReceivalDTO.getStockReceivalId());
		dest.writeLong(stockReceivalDTO.getStockTransferId());
		dest.writeLong(stockReceivalDTO.getFromClientId());
		
		dest.writeString(stockReceivalDTO.getFromClientName());
		dest.writeDouble(stockReceivalDTO.getReceivedQty());
		dest.writeDouble(stockReceivalDTO.getReceivedUomQty());
		
		dest.writeString(stockReceivalDTO.getReceivedUomName());
		dest.writeLong(stockReceivalDTO.getReceivedUomId());
		dest.writeInt(stockReceivalDTO.getReceivedMultiplier());
		
		dest.writeDouble(stockReceivalDTO.getAcceptedQty());
		dest.writeDouble(stockReceivalDTO.getAcceptedUomQty());
		dest.writeString(stockReceivalDTO.getAcceptedUomName());
		dest.writeLong(stockReceivalDTO.getAcceptedUomId());
		dest.writeInt(stockReceivalDTO.getAcceptedMultiplier());
		dest.writeString(stockReceivalDTO.getComment());
		dest.writeLong(stockReceivalDTO.getCreatedDate());
		dest.writeLong(stockReceivalDTO.getCreatedBy());
		dest.writeString(stockReceivalDTO.getCreatedByName());
		dest.writeLong(stockReceivalDTO.getAcceptedDate());
		dest.writeLong(stockReceivalDTO.getAcceptedBy());
		
		dest.writeString(stockReceivalDTO.getAcceptedByName());
		dest.writeLong(stockReceivalDTO.getProductId());
		dest.writeString(stockReceivalDTO.getProductName());
		dest.writeString(stockReceivalDTO.getProductApiName());
		dest.writeInt(stockReceivalDTO.getStockReceivalStatusId());
		
		dest.writeString(stockReceivalDTO.getSupplierName());
		dest.writeString(stockReceivalDTO.getSenderComments());
		
		// The count goes first so the reader knows how many readParcelable calls to make. A null
		// list and an empty list both write 0.
		if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			dest.writeInt(defaultFilledFormList.size());
			Iterator<ParcelableFilledForm> itr = defaultFilledFormList.iterator();
			ParcelableFilledForm form;
			while (itr.hasNext()) {
				form = itr.next();
				// writeParcelable records each form's class name ahead of its data, which
				// readParcelable later resolves.
				dest.writeParcelable(form, flags);
			}
		} else {
			dest.writeInt(0);
		}
		
	}


	/**
	 * @return the stockReceivalDTO
	 */
	public StockReceivalDTO getStockReceivalDTO() {
		return stockReceivalDTO;
	}


	/**
	 * @param stockReceivalDTO the stockReceivalDTO to set
	 */
	public void setStockReceivalDTO(StockReceivalDTO stockReceivalDTO) {
		this.stockReceivalDTO = stockReceivalDTO;
	}

	
	/**
	 * Android looks up this static field by name to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<ParcelableStockReceival> CREATOR = new Parcelable.Creator<ParcelableStockReceival>() {

		@Override
		public ParcelableStockReceival createFromParcel(Parcel source) {
			return new ParcelableStockReceival(source);
		}

		@Override
		public ParcelableStockReceival[] newArray(int size) {
			return new ParcelableStockReceival[size];
		}
		
	};
	
	/**
	 * Reads fields in exactly the order writeToParcel wrote them.
	 */
	private ParcelableStockReceival(Parcel source) {
		stockReceivalDTO = new StockReceivalDTO();
		
		stockReceivalDTO.setStockReceivalId(source.readLong());
		stockReceivalDTO.setStockTransferId(source.readLong());
		stockReceivalDTO.setFromClientId(source.readLong());
		
		stockReceivalDTO.setFromClientName(source.readString());
		stockReceivalDTO.setReceivedQty(source.readDouble());
		stockReceivalDTO.setReceivedUomQty(source.readDouble());
		
		stockReceivalDTO.setReceivedUomName(source.readString());
		stockReceivalDTO.setReceivedUomId(source.readLong());
		stockReceivalDTO.setReceivedMultiplier(source.readInt());
		
		stockReceivalDTO.setAcceptedQty(source.readDouble());
		stockReceivalDTO.setAcceptedUomQty(source.readDouble());
		stockReceivalDTO.setAcceptedUomName(source.readString());
		stockReceivalDTO.setAcceptedUomId(source.readLong());
		stockReceivalDTO.setAcceptedMultiplier(source.readInt());
		stockReceivalDTO.setComment(source.readString());
		stockReceivalDTO.setCreatedDate(source.readLong());
		stockReceivalDTO.setCreatedBy(source.readLong());
		stockReceivalDTO.setCreatedByName(source.readString());
		stockReceivalDTO.setAcceptedDate(source.readLong());
		stockReceivalDTO.setAcceptedBy(source.readLong());
		
		stockReceivalDTO.setAcceptedByName(source.readString());
		stockReceivalDTO.setProductId(source.readLong());
		stockReceivalDTO.setProductName(source.readString());
		stockReceivalDTO.setProductApiName(source.readString());
		stockReceivalDTO.setStockReceivalStatusId(source.readInt());
		
		stockReceivalDTO.setSupplierName(source.readString());
		stockReceivalDTO.setSenderComments(source.readString());
		
		//read the parcelable forms list.
		int formListSize = source.readInt();
		ParcelableFilledForm form;
		// A count of 0 leaves the list empty, as set by the field initialiser, never null.
		if (formListSize > 0) {
			for (int i = 0; i < formListSize; i++) {
				// Passing ParcelableFilledForm's class loader lets the class name written with
				// each entry be resolved.
				form = source.readParcelable(ParcelableFilledForm.class.getClassLoader());
				defaultFilledFormList.add(form);
			}
		}
	}


}
