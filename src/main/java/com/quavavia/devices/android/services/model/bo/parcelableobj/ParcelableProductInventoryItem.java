/*
 * Holds one inventory line (product, quantity, remove flag, supplier, purchase reference, store
 * and inventory type) so it can cross an Android Parcel and be turned to and from
 * ProductInventoryDTO. The DTO constructor and convertToDTO copy the same eight fields in each
 * direction. writeToParcel and the private Parcel constructor, reached through CREATOR, share one
 * fixed field order. Adding a field therefore means editing all four places and adding accessors.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ProductInventoryDTO;

public class ParcelableProductInventoryItem implements Parcelable {

	protected long productId;
	protected double qty;
	protected boolean remove = false;
	protected long supplierId;
	protected String supplierName;
	protected String purchaseRef;
	protected long storeId;
	protected int inventoryTypeId;

	public ParcelableProductInventoryItem() {
	}

	public static final Parcelable.Creator<ParcelableProductInventoryItem> CREATOR = new Parcelable.Creator<ParcelableProductInventoryItem>() {
		public ParcelableProductInventoryItem createFromParcel(Parcel in) {
			return new ParcelableProductInventoryItem(in);
		}

		public ParcelableProductInventoryItem[] newArray(int size) {
			return new ParcelableProductInventoryItem[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes: long, double, int flag, long, two strings,
	 * long, int. Any mismatch shifts every later read onto the wrong bytes.
	 */
	private ParcelableProductInventoryItem(Parcel in) {

		productId = in.readLong();
		qty = in.readDouble();
		// The flag travels as an int, and only the value 1 reads back as true.
		remove = in.readInt() == 1;
		supplierId = in.readLong();
		supplierName = in.readString();
		purchaseRef = in.readString();
		storeId = in.readLong();
		inventoryTypeId = in.readInt();
	}

	/**
	 * Copies each field straight from the DTO with no checks; a null DTO makes the first getter
	 * call throw NullPointerException.
	 */
	public ParcelableProductInventoryItem(ProductInventoryDTO productInventoryDTO) {
		productId = productInventoryDTO.getProductId();
		qty = productInventoryDTO.getQty();
		remove = productInventoryDTO.isRemove();
		supplierId = productInventoryDTO.getSupplierId();
		supplierName = productInventoryDTO.getSupplierName();
		purchaseRef = productInventoryDTO.getPurchaseRef();
		storeId = productInventoryDTO.getStoreId();
		inventoryTypeId = productInventoryDTO.getInventoryTypeId();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(productId);
		dest.writeDouble(qty);
		// Writes 1 when remove is true and 0 otherwise, matching the == 1 test on the read side.
		dest.writeInt(!remove ? 0 : 1);
		dest.writeLong(supplierId);
		// Parcel.writeString accepts null, so a missing supplier name or purchase reference comes
		// back as null after the round trip.
		dest.writeString(supplierName);
		dest.writeString(purchaseRef);
		dest.writeLong(storeId);
		dest.writeInt(inventoryTypeId);
	}

	/**
	 * Builds a fresh DTO on each call, so later changes to the returned object do not touch this
	 * item.
	 */
	public ProductInventoryDTO convertToDTO() {
		ProductInventoryDTO dto = new ProductInventoryDTO();
		dto.setInventoryTypeId(inventoryTypeId);
		dto.setProductId(productId);
		dto.setPurchaseRef(purchaseRef);
		dto.setQty(qty);
		dto.setRemove(remove);
		dto.setSupplierId(supplierId);
		dto.setSupplierName(supplierName);
		dto.setStoreId(storeId);
		return dto;
	}

	/**
	 * @return the productId
	 */
	public long getProductId() {
		return productId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}

	/**
	 * @return the qty
	 */
	public double getQty() {
		return qty;
	}

	/**
	 * @param qty
	 *            the qty to set
	 */
	public void setQty(double qty) {
		this.qty = qty;
	}

	/**
	 * @return the remove
	 */
	public boolean isRemove() {
		return remove;
	}

	/**
	 * @param remove
	 *            the remove to set
	 */
	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	/**
	 * @return the supplierId
	 */
	public long getSupplierId() {
		return supplierId;
	}

	/**
	 * @param supplierId
	 *            the supplierId to set
	 */
	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}

	/**
	 * @return the supplierName
	 */
	public String getSupplierName() {
		return supplierName;
	}

	/**
	 * @param supplierName
	 *            the supplierName to set
	 */
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	/**
	 * @return the purchaseRef
	 */
	public String getPurchaseRef() {
		return purchaseRef;
	}

	/**
	 * @param purchaseRef
	 *            the purchaseRef to set
	 */
	public void setPurchaseRef(String purchaseRef) {
		this.purchaseRef = purchaseRef;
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
	 * @return the inventoryTypeId
	 */
	public int getInventoryTypeId() {
		return inventoryTypeId;
	}

	/**
	 * @param inventoryTypeId
	 *            the inventoryTypeId to set
	 */
	public void setInventoryTypeId(int inventoryTypeId) {
		this.inventoryTypeId = inventoryTypeId;
	}
}
