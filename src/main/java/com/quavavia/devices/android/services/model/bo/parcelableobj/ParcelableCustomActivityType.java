package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CustomActivityTypeDTO;

/**
 * Parcelable copy of a custom activity (time tracking) type.
 */
public class ParcelableCustomActivityType implements Parcelable {

	private long id;
	private String name;
	private int listOrder;
	private boolean billable;

	public ParcelableCustomActivityType() {
	}

	// Constructor to convert from DTO.
	public ParcelableCustomActivityType(CustomActivityTypeDTO dto) {
		id = dto.getCustomActivityTypeId();
		name = dto.getCustomActivityTypeName();
		listOrder = dto.getListOrder();
		billable = dto.isBillable();
	}

	private ParcelableCustomActivityType(Parcel in) {
		id = in.readLong();
		name = in.readString();
		listOrder = in.readInt();
		billable = in.readInt() == 1;
	}

	public static final Parcelable.Creator<ParcelableCustomActivityType> CREATOR = new Parcelable.Creator<ParcelableCustomActivityType>() {
		public ParcelableCustomActivityType createFromParcel(Parcel in) {
			return new ParcelableCustomActivityType(in);
		}

		public ParcelableCustomActivityType[] newArray(int size) {
			return new ParcelableCustomActivityType[size];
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
		dest.writeInt(listOrder);
		dest.writeInt(billable ? 1 : 0);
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

	public int getListOrder() {
		return listOrder;
	}

	public boolean isBillable() {
		return billable;
	}
}
