package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one string as a Parcelable (tokens, status and debug lines).
 */
public class ParcelableString implements Parcelable {

	private String str;

	public ParcelableString(String str) {
		this.str = str;
	}

	private ParcelableString(Parcel in) {
		str = in.readString();
	}

	public static final Parcelable.Creator<ParcelableString> CREATOR = new Parcelable.Creator<ParcelableString>() {
		public ParcelableString createFromParcel(Parcel in) {
			return new ParcelableString(in);
		}

		public ParcelableString[] newArray(int size) {
			return new ParcelableString[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(str);
	}

	public String getStr() {
		return str;
	}
}
