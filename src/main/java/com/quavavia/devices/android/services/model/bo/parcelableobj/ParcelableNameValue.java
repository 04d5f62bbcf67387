package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable name and value pair, e.g. an updated form field.
 */
public class ParcelableNameValue implements Parcelable {

	private String name;
	private String value;

	public ParcelableNameValue() {
	}

	private ParcelableNameValue(Parcel in) {
		name = in.readString();
		value = in.readString();
	}

	public static final Parcelable.Creator<ParcelableNameValue> CREATOR = new Parcelable.Creator<ParcelableNameValue>() {
		public ParcelableNameValue createFromParcel(Parcel in) {
			return new ParcelableNameValue(in);
		}

		public ParcelableNameValue[] newArray(int size) {
			return new ParcelableNameValue[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
