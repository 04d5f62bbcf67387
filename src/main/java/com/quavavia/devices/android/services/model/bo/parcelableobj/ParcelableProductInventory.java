/*
 * Carries a list of ParcelableProduct entries, together with a store id and a boolean flag, across
 * an Android Parcel. writeToParcel writes a count, then each product, then the store id, then the
 * flag as an int. The private Parcel constructor, reached only through CREATOR, reads the same
 * values in the same order, so the two methods must change together.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableProductInventory implements Parcelable {

	/**
	 * Null after the default constructor, and also after reading a parcel whose count was 0, so an
	 * empty list that is sent arrives as null.
	 */
	private List<ParcelableProduct> productList;
	private long storeId;
	private boolean skuCheck = false;

	public ParcelableProductInventory() {
	}

	public static final Parcelable.Creator<ParcelableProductInventory> CREATOR = new Parcelable.Creator<ParcelableProductInventory>() {
		public ParcelableProductInventory createFromParcel(Parcel in) {
			return new ParcelableProductInventory(in);
		}

		public ParcelableProductInventory[] newArray(int size) {
			return new ParcelableProductInventory[size];
		}
	};

	private ParcelableProductInventory(Parcel in) {

		// The count comes first; each product is then read with ParcelableProduct's class loader.
		int listSize = in.readInt();
		if (listSize > 0) {
			productList = new ArrayList<ParcelableProduct>();
			for (int i = 0; i < listSize; i++)
				productList.add((ParcelableProduct) in.readParcelable(ParcelableProduct.class.getClassLoader()));
		}
		storeId = in.readLong();
		skuCheck = in.readInt() == 1;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Null and empty lists both write a count of 0. For two products the layout is int 2, two
		// parcelables, the store id as a long, then 1 or 0 for the flag.
		if ((productList != null) && (productList.size() > 0)) {
			dest.writeInt(productList.size());
			for (ParcelableProduct parcelableProduct : productList) {
				dest.writeParcelable(parcelableProduct, flags);
			}
		} else {
			dest.writeInt(0);
		}

		dest.writeLong(storeId);

		dest.writeInt(skuCheck ? 1 : 0);
	}

	/**
	 * @return the productList
	 */
	public List<ParcelableProduct> getProductList() {
		return productList;
	}

	/**
	 * @param productList
	 *            the productList to set
	 */
	public void setProductList(List<ParcelableProduct> productList) {
		this.productList = productList;
	}

	/**
	 * @return the storeId
	 */
	public long getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId
	 *            the storeId to set
	 */
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the skuCheck
	 */
	public boolean isSkuCheck() {
		return skuCheck;
	}

	/**
	 * @param skuCheck
	 *            the skuCheck to set
	 */
	public void setSkuCheck(boolean skuCheck) {
		this.skuCheck = skuCheck;
	}

}
