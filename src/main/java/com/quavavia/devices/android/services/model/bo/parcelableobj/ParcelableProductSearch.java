/*
 * Carries product search criteria across an Android Parcel and to and from ProductSearchDTO. The
 * criteria are category, subcategory, search text, SKU, sales order, customer, inventory and
 * product type, store, purchase request, warehouse and two flags. writeToParcel and the private
 * Parcel constructor, reached through CREATOR, share one fixed order that differs from the field
 * declaration order. The DTO constructor and convertToDto map the same thirteen fields in both
 * directions. A default-constructed instance starts with inventoryType 3, productType 1, fromCache
 * false, allProducts true, zero ids and null strings.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ProductSearchDTO;

public class ParcelableProductSearch implements Parcelable {
	private long categoryId;
	private long subCategoryId;
	/**
	 * Holds the search text, which the DTO side calls the product search string.
	 */
	private String desc;
	private String sku;
	private long salesOrderId;
	private long customerId;
	/**
	 * These defaults matter only for the no-argument constructor; the Parcel and DTO constructors
	 * overwrite every field.
	 */
	private int inventoryType = 3;
	private int productType = 1;
	private long storeId;
	private boolean fromCache = false;
	private boolean allProducts = true;
	private long purchaseRequestId = 0;
	private long warehouseId = 0;

	public ParcelableProductSearch() {
	}

	public static final Parcelable.Creator<ParcelableProductSearch> CREATOR = new Parcelable.Creator<ParcelableProductSearch>() {
		public ParcelableProductSearch createFromParcel(Parcel in) {
			return new ParcelableProductSearch(in);
		}

		public ParcelableProductSearch[] newArray(int size) {
			return new ParcelableProductSearch[size];
		}
	};

	/**
	 * customerId is read before salesOrderId, matching writeToParcel rather than the field order;
	 * swapping only one side would exchange the two ids without any error.
	 */
	private ParcelableProductSearch(Parcel in) {
		categoryId = in.readLong();
		subCategoryId = in.readLong();
		desc = in.readString();
		sku = in.readString();
		customerId = in.readLong();
		salesOrderId = in.readLong();
		inventoryType = in.readInt();
		productType = in.readInt();
		storeId = in.readLong();
		// Flags travel as ints and only 1 reads back as true, so a default instance round-trips
		// with allProducts still true.
		fromCache = in.readInt() == 1;
		allProducts = in.readInt() == 1;
		purchaseRequestId = in.readLong();
		warehouseId = in.readLong();
	}

	/**
	 * Copies all thirteen fields: desc comes from getProductSearchString and fromCache from
	 * isGetFromCache. A null DTO throws NullPointerException on the first getter.
	 */
	public ParcelableProductSearch(ProductSearchDTO productSearchDTO) {
		this.categoryId = productSearchDTO.getCategoryId();
		this.subCategoryId = productSearchDTO.getSubCategoryId();
		this.desc = productSearchDTO.getProductSearchString();
		this.sku = productSearchDTO.getSku();
		this.customerId = productSearchDTO.getCustomerId();
		this.salesOrderId = productSearchDTO.getSalesOrderId();
		this.inventoryType = productSearchDTO.getInventoryType();
		this.productType = productSearchDTO.getProductType();
		this.storeId = productSearchDTO.getStoreId();
		this.fromCache = productSearchDTO.isGetFromCache();
		this.allProducts = productSearchDTO.isAllProducts();
		this.purchaseRequestId = productSearchDTO.getPurchaseRequestId();
		this.warehouseId = productSearchDTO.getWarehouseId();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	

	public boolean isFromCache() {
		return fromCache;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Wire order: categoryId, subCategoryId, desc, sku, customerId, salesOrderId, the two type
		// ints, storeId, the two flag ints, purchaseRequestId, warehouseId.
		dest.writeLong(categoryId);
		dest.writeLong(subCategoryId);
		dest.writeString(desc);
		dest.writeString(sku);
		dest.writeLong(customerId);
		dest.writeLong(salesOrderId);
		dest.writeInt(inventoryType);
		dest.writeInt(productType);
		dest.writeLong(storeId);
		// Booleans become 1 or 0, matching the == 1 check on the read side.
		dest.writeInt(fromCache ? 1 : 0);
		dest.writeInt(allProducts ? 1 : 0);
		dest.writeLong(purchaseRequestId);
		dest.writeLong(warehouseId);
	}

	/**
	 * @return the categoryId
	 */
	public long getCategoryId() {
		return categoryId;
	}

	/**
	 * @return the subCategoryId
	 */
	public long getSubCategoryId() {
		return subCategoryId;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the sku
	 */
	public String getSku() {
		return sku;
	}

	/**
	 * @param categoryId
	 *            the categoryId to set
	 */
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @param subCategoryId
	 *            the subCategoryId to set
	 */
	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @param sku
	 *            the sku to set
	 */
	public void setSku(String sku) {
		this.sku = sku;
	}

	/**
	 * Returns a new DTO on each call, setting desc as the product search string.
	 */
	public ProductSearchDTO convertToDto() {
		ProductSearchDTO dto = new ProductSearchDTO();
		dto.setCategoryId(this.categoryId);
		dto.setSubCategoryId(this.subCategoryId);
		dto.setSku(this.sku);
		dto.setProductSearchString(this.desc);
		dto.setCustomerId(this.customerId);
		dto.setSalesOrderId(this.salesOrderId);
		dto.setInventoryType(this.inventoryType);
		dto.setProductType(this.productType);
		dto.setStoreId(this.storeId);
		// Reads the flag through isFromCache rather than the field, so an override of that method
		// would change what the DTO receives.
		dto.setGetFromCache(this.isFromCache());
		dto.setAllProducts(this.allProducts);
		dto.setPurchaseRequestId(this.purchaseRequestId);
		dto.setWarehouseId(this.warehouseId);
		return dto;
	}

	/**
	 * @return the salesOrderId
	 */
	public long getSalesOrderId() {
		return salesOrderId;
	}

	/**
	 * @param salesOrderId
	 *            the salesOrderId to set
	 */
	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	/**
	 * @return the customerId
	 */
	public long getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId
	 *            the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * @return the inventoryType
	 */
	public int getInventoryType() {
		return inventoryType;
	}

	/**
	 * @param inventoryType
	 *            the inventoryType to set
	 */
	public void setInventoryType(int inventoryType) {
		this.inventoryType = inventoryType;
	}

	/**
	 * @return the productType
	 */
	public int getProductType() {
		return productType;
	}

	/**
	 * @param productType
	 *            the productType to set
	 */
	public void setProductType(int productType) {
		this.productType = productType;
	}

	/**
	 * @return the storeId
	 */
	public long getStoreId() {
		return storeId;
	}

	public boolean isAllProducts() {
		return allProducts;
	}

	public void setAllProducts(boolean allProducts) {
		this.allProducts = allProducts;
	}

	/**
	 * @param storeId
	 *            the storeId to set
	 */
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the purchaseRequestId
	 */
	public long getPurchaseRequestId() {
		return purchaseRequestId;
	}

	/**
	 * @param purchaseRequestId
	 *            the purchaseRequestId to set
	 */
	public void setPurchaseRequestId(long purchaseRequestId) {
		this.purchaseRequestId = purchaseRequestId;
	}

	/**
	 * @return the warehouseId
	 */
	public long getWarehouseId() {
		return warehouseId;
	}

	/**
	 * @param warehouseId
	 *            the warehouseId to set
	 */
	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}
}
