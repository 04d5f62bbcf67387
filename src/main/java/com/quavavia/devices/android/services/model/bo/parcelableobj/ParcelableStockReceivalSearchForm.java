/*
 * Wraps a stock receival search DTO so that its eight criteria can pass through a Parcel.
 * writeToParcel writes them in a fixed order, and the private constructor reached through CREATOR
 * reads them back in that same order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.StockReceivalSearchDTO;

/**
 * Parcelable wrapper for StockReceivalSearchDTO
 */
public class ParcelableStockReceivalSearchForm implements Parcelable {

	private StockReceivalSearchDTO searchDto;


	/**
	 * Leaves searchDto null. convertToDTO returns null unless writeToParcel has run first, which
	 * installs an empty DTO.
	 */
	public ParcelableStockReceivalSearchForm() {
	}


	public ParcelableStockReceivalSearchForm(StockReceivalSearchDTO dto) {
		// Keeps the caller's reference, so later changes to dto show up in what gets written.
		searchDto = dto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing an empty DTO's values keeps the parcel layout intact even when nothing was set.
		if (searchDto == null) {
			searchDto = new StockReceivalSearchDTO();
		}
		dest.writeString(searchDto.getSearchString());
		dest.writeLong(searchDto.getStockReceivalId());
		dest.writeLong(searchDto.getFromDate());
		dest.writeLong(searchDto.getToDate());
		dest.writeInt(searchDto.getRowCount());
		dest.writeLong(searchDto.getProductId());
		dest.writeInt(searchDto.getStockReceivalStatusTypeId());
		dest.writeLong(searchDto.getWarehouseId());
	}

	public static final Parcelable.Creator<ParcelableStockReceivalSearchForm> CREATOR = new Parcelable.Creator<ParcelableStockReceivalSearchForm>() {

		@Override
		public ParcelableStockReceivalSearchForm createFromParcel(Parcel source) {
			return new ParcelableStockReceivalSearchForm(source);
		}

		@Override
		public ParcelableStockReceivalSearchForm[] newArray(int size) {
			return new ParcelableStockReceivalSearchForm[size];
		}

	};

	/**
	 * Must read in the same order and types as writeToParcel.
	 */
	private ParcelableStockReceivalSearchForm(Parcel source) {
		searchDto = new StockReceivalSearchDTO();
		searchDto.setSearchString(source.readString());
		searchDto.setStockReceivalId(source.readLong());
		searchDto.setFromDate(source.readLong());
		searchDto.setToDate(source.readLong());
		searchDto.setRowCount(source.readInt());
		searchDto.setProductId(source.readLong());
		searchDto.setStockReceivalStatusTypeId(source.readInt());
		searchDto.setWarehouseId(source.readLong());
	}

	public StockReceivalSearchDTO convertToDTO() {
		// Returns the held instance itself, not a copy.
		return searchDto;
	}
}
