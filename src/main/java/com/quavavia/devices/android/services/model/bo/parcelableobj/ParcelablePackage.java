package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.PackageDTO;

/**
 * Parcelable copy of a package of a work order, converted to and from PackageDTO.
 */
public class ParcelablePackage implements Parcelable {

	private long packageId;
	private String desc;
	private String categoryName;
	private String externalId;
	private double quantity;
	private double weight;
	private double volume;

	// Constructor to convert from DTO.
	public ParcelablePackage(PackageDTO dto) {
		packageId = dto.getPackageId();
		desc = dto.getDesc();
		categoryName = dto.getCategoryName();
		externalId = dto.getExternalId();
		quantity = dto.getQuantity();
		weight = dto.getWeight();
		volume = dto.getVolume();
	}

	private ParcelablePackage(Parcel in) {
		packageId = in.readLong();
		desc = in.readString();
		categoryName = in.readString();
		externalId = in.readString();
		quantity = in.readDouble();
		weight = in.readDouble();
		volume = in.readDouble();
	}

	public static final Parcelable.Creator<ParcelablePackage> CREATOR = new Parcelable.Creator<ParcelablePackage>() {
		public ParcelablePackage createFromParcel(Parcel in) {
			return new ParcelablePackage(in);
		}

		public ParcelablePackage[] newArray(int size) {
			return new ParcelablePackage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(packageId);
		dest.writeString(desc);
		dest.writeString(categoryName);
		dest.writeString(externalId);
		dest.writeDouble(quantity);
		dest.writeDouble(weight);
		dest.writeDouble(volume);
	}

	public PackageDTO convertToDTO() {
		PackageDTO dto = new PackageDTO();
		dto.setPackageId(packageId);
		dto.setDesc(desc);
		dto.setCategoryName(categoryName);
		dto.setExternalId(externalId);
		dto.setQuantity(quantity);
		dto.setWeight(weight);
		dto.setVolume(volume);
		return dto;
	}

	public String getDesc() {
		return desc;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getExternalId() {
		return externalId;
	}

	public double getQuantity() {
		return quantity;
	}

	public double getWeight() {
		return weight;
	}

	public double getVolume() {
		return volume;
	}
}
