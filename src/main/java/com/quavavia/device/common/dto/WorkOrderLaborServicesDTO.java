/*
 * Holds one labor or service entry on a work order. It links product, user, expense and invoice
 * item ids with quantity, rawQuantity, price, cost and created and modified audit values.
 * fromJson(JSONObject) copies each present key into its field, and toJson serializes the fields
 * through Gson. The class computes nothing from these values.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderLaborServicesDTO extends BaseDTO {

	private static final long serialVersionUID = 973432352355821L;

	private long workOrderLaborServicesId;
	/**
	 * Plain int code; no values for it are defined or checked here.
	 */
	private int laborPreferenceTypeId;
	private long productId;
	private long workOrderId;
	private long userId;
	/**
	 * quantity and rawQuantity are independent. Nothing here derives one from the other, and each
	 * is set only by its setter or its own JSON key.
	 */
	private double quantity;
	private double rawQuantity;
	private long expenseId;
	private long invoiceItemId;
	/**
	 * The audit fields change only through their setters or fromJson. Nothing in the class updates
	 * them when other fields change.
	 */
	private long createdDate;
	private long createdBy;
	private long modifiedDate;
	private long modifiedBy;
	private double price;
	private double cost;

	public long getWorkOrderLaborServicesId() {
		return workOrderLaborServicesId;
	}

	public void setWorkOrderLaborServicesId(long workOrderLaborServicesId) {
		this.workOrderLaborServicesId = workOrderLaborServicesId;
	}

	public int getLaborPreferenceTypeId() {
		return laborPreferenceTypeId;
	}

	public void setLaborPreferenceTypeId(int laborPreferenceTypeId) {
		this.laborPreferenceTypeId = laborPreferenceTypeId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public long getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public long getInvoiceItemId() {
		return invoiceItemId;
	}

	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}

	public long getExpenseId() {
		return expenseId;
	}

	public void setExpenseId(long expenseId) {
		this.expenseId = expenseId;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getRawQuantity() {
		return rawQuantity;
	}

	public void setRawQuantity(double rawQuantity) {
		this.rawQuantity = rawQuantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	/**
	 * Missing or null keys keep the current values. getDouble also accepts integer JSON numbers,
	 * so "quantity": 3 gives 3.0. If a value has the wrong type, the copy stops there: a text
	 * "price" keeps every field read before it but leaves cost unchanged.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("workOrderLaborServicesId")) {
					this.workOrderLaborServicesId = jsonObject.getLong("workOrderLaborServicesId");
				}
				if (!jsonObject.isNull("laborPreferenceTypeId")) {
					this.laborPreferenceTypeId = jsonObject.getInt("laborPreferenceTypeId");
				}
				if (!jsonObject.isNull("workOrderId")) {
					this.workOrderId = jsonObject.getLong("workOrderId");
				}
				if (!jsonObject.isNull("productId")) {
					this.productId = jsonObject.getLong("productId");
				}
				if (!jsonObject.isNull("userId")) {
					this.userId = jsonObject.getLong("userId");
				}
				if (!jsonObject.isNull("expenseId")) {
					this.expenseId = jsonObject.getLong("expenseId");
				}
				if (!jsonObject.isNull("invoiceItemId")) {
					this.invoiceItemId = jsonObject.getLong("invoiceItemId");
				}
				if (!jsonObject.isNull("quantity")) {
					this.quantity = jsonObject.getDouble("quantity");
				}
				if (!jsonObject.isNull("createdDate")) {
					this.createdDate = jsonObject.getLong("createdDate");
				}
				if (!jsonObject.isNull("createdBy")) {
					this.createdBy = jsonObject.getLong("createdBy");
				}
				if (!jsonObject.isNull("modifiedDate")) {
					this.modifiedDate = jsonObject.getLong("modifiedDate");
				}
				if (!jsonObject.isNull("modifiedBy")) {
					this.modifiedBy = jsonObject.getLong("modifiedBy");
				}
				if (!jsonObject.isNull("quantity")) {
					this.quantity = jsonObject.getDouble("quantity");
				}
				if (!jsonObject.isNull("rawQuantity")) {
					this.rawQuantity = jsonObject.getDouble("rawQuantity");
				}
				if (!jsonObject.isNull("price")) {
					this.price = jsonObject.getDouble("price");
				}
				if (!jsonObject.isNull("cost")) {
					this.cost = jsonObject.getDouble("cost");
				}
			} catch (JSONException e) {
				// malformed JSON is ignored
			}
		}

	}

	/**
	 * Gson leaves static fields out, so serialVersionUID never appears in the JSON; all the
	 * numeric fields are written, including those still at 0.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
