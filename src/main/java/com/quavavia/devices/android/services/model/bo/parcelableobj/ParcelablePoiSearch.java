package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Criteria of a POI search: name, address, category, around the current location within a radius,
 * and the number of rows wanted.
 */
public class ParcelablePoiSearch implements Parcelable {

	private String name;
	private String address;
	private long categoryId;
	private boolean fromCurrentLocation;
	private boolean nearBy;
	private double latitude;
	private double longitude;
	private int radius;
	private int rowCount;

	public ParcelablePoiSearch() {
	}

	private ParcelablePoiSearch(Parcel in) {
		name = in.readString();
		address = in.readString();
		categoryId = in.readLong();
		fromCurrentLocation = in.readInt() == 1;
		nearBy = in.readInt() == 1;
		latitude = in.readDouble();
		longitude = in.readDouble();
		radius = in.readInt();
		rowCount = in.readInt();
	}

	public static final Parcelable.Creator<ParcelablePoiSearch> CREATOR = new Parcelable.Creator<ParcelablePoiSearch>() {
		public ParcelablePoiSearch createFromParcel(Parcel in) {
			return new ParcelablePoiSearch(in);
		}

		public ParcelablePoiSearch[] newArray(int size) {
			return new ParcelablePoiSearch[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeLong(categoryId);
		dest.writeInt(fromCurrentLocation ? 1 : 0);
		dest.writeInt(nearBy ? 1 : 0);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(radius);
		dest.writeInt(rowCount);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public boolean isFromCurrentLocation() {
		return fromCurrentLocation;
	}

	public void setFromCurrentLocation(boolean fromCurrentLocation) {
		this.fromCurrentLocation = fromCurrentLocation;
	}

	public boolean isNearBy() {
		return nearBy;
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

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
}
