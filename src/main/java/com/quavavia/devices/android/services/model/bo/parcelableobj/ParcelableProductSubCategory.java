/*
 * Wraps a product subcategory's id and name so it can cross an Android Parcel or be built from
 * ProductSubCategoryDTO. writeToParcel writes the id as a long and then the name as a string. The
 * Parcel constructor, which is public in this class, reads them back in that order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ProductSubCategoryDTO;

public class ParcelableProductSubCategory implements Parcelable {

	protected long productSubCategoryId;
	protected String name;

	public ParcelableProductSubCategory() {
	}

	/**
	 * Copies the id and name without checks; a null DTO throws NullPointerException.
	 */
	public ParcelableProductSubCategory(ProductSubCategoryDTO subCateogryDTO) {
		this.productSubCategoryId = subCateogryDTO.getProductSubCategoryId();
		this.name = subCateogryDTO.getName();
	}

	public static final Parcelable.Creator<ParcelableProductSubCategory> CREATOR = new Parcelable.Creator<ParcelableProductSubCategory>() {
		public ParcelableProductSubCategory createFromParcel(Parcel in) {
			return new ParcelableProductSubCategory(in);
		}

		public ParcelableProductSubCategory[] newArray(int size) {
			return new ParcelableProductSubCategory[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(productSubCategoryId);
		// Parcel.writeString accepts null, so a null name survives the round trip.
		dest.writeString(name);

	}

	/**
	 * Public, so code outside CREATOR can call it too. It must read the long before the string, or
	 * both values would be misread.
	 */
	public ParcelableProductSubCategory(Parcel in) {
		productSubCategoryId = in.readLong();
		name = in.readString();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the productSubCategoryId
	 */
	public long getProductSubCategoryId() {
		return productSubCategoryId;
	}

	/**
	 * @param productSubCategoryId
	 *            the productSubCategoryId to set
	 */
	public void setProductSubCategoryId(long productSubCategoryId) {
		this.productSubCategoryId = productSubCategoryId;
	}
}
