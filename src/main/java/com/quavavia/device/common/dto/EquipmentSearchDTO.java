/*
 * Holds the criteria for an equipment search: free text, category and subcategory ids, SKU, serial
 * number, row count, customer, asset type and work order ids, and a list type chosen from three
 * constants. It is made only of plain getters and setters, with no validation or parsing of its
 * own.
 */
package com.quavavia.device.common.dto;

public class EquipmentSearchDTO extends BaseDTO {

	/**
	 * This value matters only under Java serialization, where changing it makes instances written
	 * with the old value unreadable.
	 */
	private static final long serialVersionUID = -1879766439959154902L;
	/**
	 * These three values are the defined choices for searchListTypeId.
	 */
	public static final int ASSET_SEARCH_LIST_TYPE_WORKORDER = 1;
	public static final int ASSET_SEARCH_LIST_TYPE_USER_INVENTORY = 2;
	public static final int ASSET_SEARCH_LIST_TYPE_USER_MANAGED = 3;
	
	private String equipmentSearchString;
	/**
	 * The numeric criteria start at 0 and keep that value until a setter changes them.
	 */
	private long categoryId = 0;
	private long subCategoryId = 0;
	private String sku;
	private String serialNumber;
	private long rowCount = 0;
	private long customerId = 0;
	private long assetTypeId = 0;
	private long workOrderId = 0;
	/**
	 * The default of 0 matches none of the three ASSET_SEARCH_LIST_TYPE_* constants above.
	 */
	private int searchListTypeId = 0;
	
	public String getEquipmentSearchString() {
		return equipmentSearchString;
	}
	public void setEquipmentSearchString(String equipmentSearchString) {
		this.equipmentSearchString = equipmentSearchString;
	}
	public long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public long getSubCategoryId() {
		return subCategoryId;
	}
	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public long getRowCount() {
		return rowCount;
	}
	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}
	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public long getAssetTypeId() {
		return assetTypeId;
	}
	public void setAssetTypeId(long assetTypeId) {
		this.assetTypeId = assetTypeId;
	}
	public long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	public int getSearchListTypeId() {
		return searchListTypeId;
	}
	public void setSearchListTypeId(int searchListTypeId) {
		this.searchListTypeId = searchListTypeId;
	}
}
