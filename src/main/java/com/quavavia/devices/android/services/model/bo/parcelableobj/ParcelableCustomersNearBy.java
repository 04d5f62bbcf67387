package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Criteria of a nearby customer search: around the current location or around an address, within
 * a radius.
 */
public class ParcelableCustomersNearBy implements Parcelable {

	private String address;
	private boolean fromCurrentLocation;
	private double latitude;
	private double longitude;
	private int radius;
	private int rowCount;

	public ParcelableCustomersNearBy() {
	}

	private ParcelableCustomersNearBy(Parcel in) {
		address = in.readString();
		fromCurrentLocation = in.readInt() == 1;
		latitude = in.readDouble();
		longitude = in.readDouble();
		radius = in.readInt();
		rowCount = in.readInt();
	}

	public static final Parcelable.Creator<ParcelableCustomersNearBy> CREATOR = new Parcelable.Creator<ParcelableCustomersNearBy>() {
		public ParcelableCustomersNearBy createFromParcel(Parcel in) {
			return new ParcelableCustomersNearBy(in);
		}

		public ParcelableCustomersNearBy[] newArray(int size) {
			return new ParcelableCustomersNearBy[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeInt(fromCurrentLocation ? 1 : 0);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(radius);
		dest.writeInt(rowCount);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isFromCurrentLocation() {
		return fromCurrentLocation;
	}

	public void setFromCurrentLocation(boolean fromCurrentLocation) {
		this.fromCurrentLocation = fromCurrentLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRowCount() {
		return rowCount;
	}
}
