/*
 * Holds a return made against a sales order, with its customer, custom fields and returned items,
 * and converts it to and from JSON. toJson hands the whole object to Gson, which writes each
 * instance field under its own name and writes booleans as true or false. fromJson reads a subset
 * of those keys with org.json and passes nested objects to each nested DTO's fromJson.
 * getHashCodeForId mixes the current time with the customer's value and the order id.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderReturnDTO extends BaseDTO {
	
	private static final long serialVersionUID = 78728237623531L;
	
	private long salesOrderReturnId;
	private long salesOrderId;
	private long createdDate = System.currentTimeMillis();
	private String userName;
	private long userId;
	private CustomerDTO customer;
	private FilledFormDTO customFields;
	private double totalAmount;
	private double paidAmount;
	private Vector returnItemList = new Vector();
	private boolean needToSync = false;
	private long latestProductId = 0;
	private long deviceLocalId;
	private int paymentTypeId;
	private boolean paymentCustomerCreditUpdated = false;
	private ReturnItemDTO newLineItem;
	private String customStatus;
	private long customStatusId;
	private long categoryId;
	private String categoryName;
	private String externalId;
	private boolean checkout = false;
	
	/**
	 * Gson reflects over the instance fields, so adding or renaming a field changes the output
	 * keys. The static serialVersionUID is left out, and by Gson's defaults null fields are
	 * omitted. Nested DTOs are written by Gson's reflection, not by their own toJson methods.
	 */
	public String toJson(){
		return new Gson().toJson(this);
	}
	
	/**
	 * Ignores null or empty input and assigns only keys that are present and not null. paidAmount,
	 * createdDate, externalId, paymentTypeId, latestProductId and paymentCustomerCreditUpdated
	 * appear in toJson output but are not read here, so they keep their current values after a
	 * round trip. A JSONException stops parsing midway with earlier fields already set, and the
	 * error is only printed.
	 */
	public void fromJson(String jsonString){
		if (jsonString != null && jsonString.length() > 0){
			try {
				JSONObject json = new JSONObject(jsonString);
				if (!json.isNull("salesOrderReturnId")) this.salesOrderReturnId = json.getLong("salesOrderReturnId");
				if (!json.isNull("salesOrderId")) this.salesOrderId = json.getLong("salesOrderId");
				if (!json.isNull("totalAmount")) this.totalAmount = json.getDouble("totalAmount");
				if (!json.isNull("userId")) this.userId = json.getLong("userId");
				if (!json.isNull("userName")) this.userName = json.getString("userName");
				
				if (!json.isNull("customStatusId")) this.customStatusId = json.getLong("customStatusId");
				if (!json.isNull("customStatus")) this.customStatus = json.getString("customStatus");
				if (!json.isNull("categoryId")) this.categoryId = json.getLong("categoryId");
				if (!json.isNull("categoryName")) this.categoryName = json.getString("categoryName");
				
				// needToSync and checkout are read as booleans or as numbers, with only 1 meaning true.
				if (!json.isNull("needToSync")) this.needToSync = readFlag(json, "needToSync");
				if (!json.isNull("checkout")) this.checkout = readFlag(json, "checkout");
				if (!json.isNull("deviceLocalId")) this.deviceLocalId = json.getLong("deviceLocalId");
				
				// The new customer is assigned before the nested object is fetched, so a failing
				// fetch leaves an empty instance; newLineItem and customFields below follow the
				// same order.
				if (!json.isNull("customer")) {
					this.customer = new CustomerDTO();
					JSONObject obj = json.getJSONObject("customer");
					if (obj != null){
						this.customer.fromJson(obj);
					}
				}
				
				if (!json.isNull("newLineItem")) {
					this.newLineItem = new ReturnItemDTO();
					JSONObject obj = json.getJSONObject("newLineItem");
					if (obj != null){
						this.newLineItem.fromJson(obj);
					}
				}
				
				if (!json.isNull("customFields")) {
					this.customFields = new FilledFormDTO();
					JSONObject obj = json.getJSONObject("customFields");
					if (obj != null){
						this.customFields.fromJson(obj);
					}
				}
				
				// Items are added to the existing vector instead of a new one, so parsing into an
				// object that already holds items keeps those items and puts the parsed ones after
				// them. Each element must be an object, or parsing stops.
				if (!json.isNull("returnItemList")) {
					JSONArray array = json.getJSONArray("returnItemList");
					if (array != null){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (obj != null) {
								ReturnItemDTO obj1 = new ReturnItemDTO();
								obj1.fromJson(obj);
								this.returnItemList.add(obj1);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public long getSalesOrderReturnId() {
		return salesOrderReturnId;
	}

	public void setSalesOrderReturnId(long salesOrderReturnId) {
		this.salesOrderReturnId = salesOrderReturnId;
	}

	public long getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public CustomerDTO getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDTO customer) {
		this.customer = customer;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}
	
	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public String getCustomStatus() {
		return customStatus;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}
	
	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	
	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}
	
	public Vector getReturnItemList() {
		return returnItemList;
	}

	public void setReturnItemList(Vector returnItemList) {
		this.returnItemList = returnItemList;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}
	
	public long getLatestProductId() {
		return latestProductId;
	}

	public void setLatestProductId(long latestProductId) {
		this.latestProductId = latestProductId;
	}
	
	public boolean isPaymentCustomerCreditUpdated() {
		return paymentCustomerCreditUpdated;
	}

	public void setPaymentCustomerCreditUpdated(boolean paymentCustomerCreditUpdated) {
		this.paymentCustomerCreditUpdated = paymentCustomerCreditUpdated;
	}
	
	public boolean isCheckout() {
		return checkout;
	}

	public void setCheckout(boolean checkout) {
		this.checkout = checkout;
	}
	
	public ReturnItemDTO getNewLineItem() {
		return newLineItem;
	}

	public void setNewLineItem(ReturnItemDTO newLineItem) {
		this.newLineItem = newLineItem;
	}
	
	public long getDeviceLocalId() {
		return deviceLocalId;
	}

	public void setDeviceLocalId(long deviceLocalId) {
		this.deviceLocalId = deviceLocalId;
	}
	
	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	/**
	 * Begins with the hash of the current time string plus three times the customer's value when a
	 * customer is set. A positive salesOrderId also adds seven times Long.hashCode of the id,
	 * which equals the id for values below 2^32, so order 42 adds 294. The value changes every
	 * millisecond, so it is not a stable hash of the return.
	 */
	public int getHashCodeForId(){
		String hashCodeStr = "" + System.currentTimeMillis();
		int hashCode = hashCodeStr.hashCode();
		
		if (this.customer != null){
			hashCode += (3*this.customer.getHashCodeForId());
		}
		
		if (this.salesOrderId > 0) hashCode += (7 * new Long(this.salesOrderId).hashCode());

		return hashCode;
	}
}
