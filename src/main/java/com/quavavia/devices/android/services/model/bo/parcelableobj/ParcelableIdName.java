package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.IdNameDTO;

/**
 * Parcelable id and name pair (categories, statuses, users ...), with an optional color for
 * custom statuses.
 */
public class ParcelableIdName implements Parcelable {

	private long id;
	private String name;
	private String color;

	public ParcelableIdName() {
	}

	public ParcelableIdName(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public ParcelableIdName(long id, String name, String color) {
		this(id, name);
		this.color = color;
	}

	// Constructor to convert from DTO.
	public ParcelableIdName(IdNameDTO dto) {
		this(dto.getId(), dto.getName());
	}

	private ParcelableIdName(Parcel in) {
		id = in.readLong();
		name = in.readString();
		color = in.readString();
	}

	public static final Parcelable.Creator<ParcelableIdName> CREATOR = new Parcelable.Creator<ParcelableIdName>() {
		public ParcelableIdName createFromParcel(Parcel in) {
			return new ParcelableIdName(in);
		}

		public ParcelableIdName[] newArray(int size) {
			return new ParcelableIdName[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(color);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}
}
