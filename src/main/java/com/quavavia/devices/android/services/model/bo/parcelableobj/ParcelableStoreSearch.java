package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.StoreSearchDTO;

/**
 * Store search criteria: the open search text that the store list sends.
 */
public class ParcelableStoreSearch implements Parcelable {

	private String openSearchText;

	public ParcelableStoreSearch() {
	}

	private ParcelableStoreSearch(Parcel in) {
		openSearchText = in.readString();
	}

	public static final Parcelable.Creator<ParcelableStoreSearch> CREATOR = new Parcelable.Creator<ParcelableStoreSearch>() {
		public ParcelableStoreSearch createFromParcel(Parcel in) {
			return new ParcelableStoreSearch(in);
		}

		public ParcelableStoreSearch[] newArray(int size) {
			return new ParcelableStoreSearch[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(openSearchText);
	}

	public void setOpenSearchText(String openSearchText) {
		this.openSearchText = openSearchText;
	}

	public StoreSearchDTO convertToDto() {
		StoreSearchDTO dto = new StoreSearchDTO();
		dto.setOpenSearchText(openSearchText);
		return dto;
	}
}
