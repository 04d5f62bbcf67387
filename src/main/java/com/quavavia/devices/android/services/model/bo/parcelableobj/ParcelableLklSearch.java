/*
 * Carries a single string, userIdList, through a Parcel. writeToParcel and the private constructor
 * move only that value, and CREATOR rebuilds an instance from it.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableLklSearch implements Parcelable {

	// User ID list
	private String userIdList;

	public String getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(String userIdList) {
		this.userIdList = userIdList;
	}

	// Default constructor
	public ParcelableLklSearch() {
		super();
	}

	// Private constructor
	private ParcelableLklSearch(Parcel in) {
		// readString returns null when null was written, so an unset list stays null after the
		// round trip.
		userIdList = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeString(userIdList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this public static field by name to unparcel instances and arrays.
	 */
	public static final Parcelable.Creator<ParcelableLklSearch> CREATOR = new Parcelable.Creator<ParcelableLklSearch>() {
		public ParcelableLklSearch createFromParcel(Parcel in) {
			return new ParcelableLklSearch(in);
		}

		public ParcelableLklSearch[] newArray(int size) {
			return new ParcelableLklSearch[size];
		}
	};
}
