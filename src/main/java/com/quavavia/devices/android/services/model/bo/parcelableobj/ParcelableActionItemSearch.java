/*
 * Carries a from and to date, both as strings, across Android components as a Parcel. The strings
 * are stored unparsed, so no date format or order is checked here. Either field may be null, since
 * the no-argument constructor leaves both null.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableActionItemSearch implements Parcelable {

	private String fromDate;
	private String toDate;

	public ParcelableActionItemSearch() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null, so an unset date is read back as null.
		dest.writeString(fromDate);
		dest.writeString(toDate);
	}

	public static final Parcelable.Creator<ParcelableActionItemSearch> CREATOR = new Parcelable.Creator<ParcelableActionItemSearch>() {
		public ParcelableActionItemSearch createFromParcel(Parcel in) {
			return new ParcelableActionItemSearch(in);
		}

		public ParcelableActionItemSearch[] newArray(int size) {
			return new ParcelableActionItemSearch[size];
		}
	};
	
	/**
	 * Reads fromDate before toDate to match the order in writeToParcel; swapping either side would
	 * exchange the two dates.
	 */
	private ParcelableActionItemSearch(Parcel in) {
		fromDate = in.readString();
		toDate = in.readString();
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

}
