/*
 * Represents one stock audit of a product category at a store: who audited it and when, links to
 * store, customer, work order and filled form, a flag for whether inventory reflects it, and the
 * audited item lines. toJson serializes through Gson. fromJson uses the same key-by-key pattern as
 * the other DTOs here, keeping current values for missing or null keys, and logs parse errors
 * instead of throwing them. Each item line is rebuilt by passing its JSON text to
 * StockAuditItemDTO.fromJson. getHashCodeForId mixes the current time with the category and store
 * ids to produce an int.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreAuditDTO extends BaseDTO {

	private static final long serialVersionUID = 6034703142130860535L;
	
	/**
	 * Stays null until setAuditItemList or a successful fromJson assigns it.
	 */
	private ArrayList<StockAuditItemDTO> auditItemList;
	private long storeAuditId;
	private long productCategoryId;
	private String productCategoryName;
	private long storeId;
	private String storeName;
	private long customerId;
	private long auditedDate;
	private long auditedBy;
	private String auditedByName;
	private boolean inventoryUpdated = false;	// Flag to indicate whether or not the inventory report incorporates this audit or not. 
	
	
	private String name;
	private long filledFormId;
	private long workOrderId;

	
	
	public long getStoreAuditId() {
		return storeAuditId;
	}
	
	public void setStoreAuditId(long storeAuditId) {
		this.storeAuditId = storeAuditId;
	}

	public long getAuditedDate() {
		return auditedDate;
	}

	public void setAuditedDate(long auditedDate) {
		this.auditedDate = auditedDate;
	}
	
	public long getAuditedBy() {
		return auditedBy;
	}

	public void setAuditedBy(long auditedBy) {
		this.auditedBy = auditedBy;
	}

	public String getAuditedByName() {
		return auditedByName;
	}

	public void setAuditedByName(String auditedByName) {
		this.auditedByName = auditedByName;
	}
	
	public long getStoreId() {
		return storeId;
	}
	
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
	
	public String getStoreName() {
		return storeName;
	}
	
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	
	public long getCustomerId() {
		return customerId;
	}
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getFilledFormId() {
		return filledFormId;
	}
	
	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}
	
	public long getProductCategoryId() {
		return productCategoryId;
	}
	
	public void setProductCategoryId(long productCategoryId) {
		this.productCategoryId = productCategoryId;
	}
	
	public String getProductCategoryName() {
		return productCategoryName;
	}
	
	public void setProductCategoryName(String productCategoryName) {
		this.productCategoryName = productCategoryName;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public ArrayList<StockAuditItemDTO> getAuditItemList() {
		return auditItemList;
	}
	
	public void setAuditItemList(ArrayList<StockAuditItemDTO> auditItemList) {
		this.auditItemList = auditItemList;
	}
	
	public boolean isInventoryUpdated() {
		return inventoryUpdated;
	}
	
	public void setInventoryUpdated(boolean inventoryUpdated) {
		this.inventoryUpdated = inventoryUpdated;
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Uses the same guard rules as the other fromJson methods: a null or empty string does
	 * nothing, and missing or null keys keep their current values. org.json's getBoolean also
	 * accepts the strings "true" and "false" for inventoryUpdated.
	 */
	public void fromJson(String json) {
		if (json != null && json.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (!jsonObject.isNull("storeAuditId")) {
					this.storeAuditId = jsonObject.getLong("storeAuditId");
				}
				if (!jsonObject.isNull("auditedBy")) {
					this.auditedBy = jsonObject.getLong("auditedBy");
				}
				if (!jsonObject.isNull("auditedByName")) {
					this.auditedByName = jsonObject.getString("auditedByName");
				}
				if (!jsonObject.isNull("auditedDate")) {
					this.auditedDate = jsonObject.getLong("auditedDate");
				}
				if (!jsonObject.isNull("storeId")) {
					this.storeId = jsonObject.getLong("storeId");
				}
				if (!jsonObject.isNull("storeName")) {
					this.storeName = jsonObject.getString("storeName");
				}
				if (!jsonObject.isNull("name")) {
					this.name = jsonObject.getString("name");
				}
				if (!jsonObject.isNull("productCategoryId")) {
					this.productCategoryId = jsonObject.getLong("productCategoryId");
				}
				if (!jsonObject.isNull("productCategoryName")) {
					this.productCategoryName =jsonObject.getString("productCategoryName");
				}
				if (!jsonObject.isNull("customerId")) {
					this.customerId = jsonObject.getLong("customerId");
				}
				if (!jsonObject.isNull("workOrderId")) {
					this.workOrderId = jsonObject.getLong("workOrderId");
				}
				if (!jsonObject.isNull("filledFormId")) {
					this.filledFormId = jsonObject.getLong("filledFormId");
				}
				if (!jsonObject.isNull("inventoryUpdated")) {
					this.inventoryUpdated = jsonObject.getBoolean("inventoryUpdated");
				}
				
				// The item list is reset only when all scalar keys have parsed. A payload without
				// auditItemList therefore ends with an empty list, not the previous one.
				auditItemList = new ArrayList<StockAuditItemDTO>();
				if (!jsonObject.isNull("auditItemList")) {
					JSONArray productArray = jsonObject.getJSONArray("auditItemList");
					if (productArray != null) {
						JSONObject product = null;
						for (int idx = 0; idx < productArray.length(); idx++) {
							product = productArray.getJSONObject(idx);
							if (product != null) {
								StockAuditItemDTO auditItem = new StockAuditItemDTO();
								// The JSONObject is turned back into text because the String
								// overload of StockAuditItemDTO.fromJson is the one called here.
								// This costs one extra serialize-and-parse per item.
								auditItem.fromJson(product.toString());
								auditItemList.add(auditItem);
							}
						}
					}
				}
			} catch (JSONException e) {
				Log.e("MobiDebug", "StoreAudit failed to parse from json ", e);
			}
		}
	}

	/**
	 * The result depends on the clock, so two calls on the same object almost always return
	 * different values. It has no link to equals or hashCode. Ids of zero or less add nothing. For
	 * example, category 7 and store 12 add 7*5 + 12*5 = 95 to the time-derived value. Integer
	 * overflow in these sums wraps silently.
	 */
	public int getHashCodeForId() {
		
		// Based on jvm implementation of Long.hashCode()
		long id = System.currentTimeMillis();
		// Folds the 64-bit millisecond time into 32 bits by XOR-ing its upper half into its lower
		// half.
		int val = (int)(id ^ (id >>>32));
		
		// Add in category and store
		if (productCategoryId>0)
			val += (new Long(this.productCategoryId).hashCode()*5);
		if (storeId>0)
			val += (new Long(this.storeId).hashCode()*5);
		
		return val;
	}

}
