/*
 * Carries one contractor's bid on an available work order: ids, bid and offer amounts, cost,
 * client price, a status id and a modified time held as a long. Getters and setters expose the
 * fields, and fromJson fills them from a JSONObject. That override is also reached through
 * BaseDTO.fromJson(String), which parses the text and then dispatches here. Writing back to text
 * uses the inherited Gson-based toJson, whose keys are the field names this reader expects.
 */
package com.quavavia.device.common.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds contractor bid data for an available work order
 * 
 */
public class AvailableWorkOrderDTO extends BaseDTO {

	private static final long serialVersionUID = -7459158650618265171L;

	private long contractorAvailableWorkOrderId;
	private long userId;
	private double contractorBid;
	private double customerOfferPrice;
	private int bidStatusTypeId;
	private long modifiedDate;
	private double contractorCost;
	private double clientPrice;

	public double getContractorBid() {
		return contractorBid;
	}

	public double getCustomerOfferPrice() {
		return customerOfferPrice;
	}

	public int getBidStatusTypeId() {
		return bidStatusTypeId;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public long getUserId() {
		return userId;
	}

	public double getContractorCost() {
		return contractorCost;
	}

	public double getClientPrice() {
		return clientPrice;
	}

	public void setContractorBid(double contractorBid) {
		this.contractorBid = contractorBid;
	}

	public void setCustomerOfferPrice(double customerOfferPrice) {
		this.customerOfferPrice = customerOfferPrice;
	}

	public void setBidStatusTypeId(int bidStatusTypeId) {
		this.bidStatusTypeId = bidStatusTypeId;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setContractorCost(double contractorCost) {
		this.contractorCost = contractorCost;
	}

	public void setClientPrice(double clientPrice) {
		this.clientPrice = clientPrice;
	}

	public long getContractorAvailableWorkOrderId() {
		return contractorAvailableWorkOrderId;
	}

	public void setContractorAvailableWorkOrderId(long contractorAvailableWorkOrderId) {
		this.contractorAvailableWorkOrderId = contractorAvailableWorkOrderId;
	}

	/**
	 * Fill from JSON object
	 */
	public void fromJson(JSONObject jObj) {

		// A null object leaves every field unchanged.
		if (jObj == null) {
			return;
		}

		// Keys are read in the order below. A JSONException, for example a bid given as
		// non-numeric text, is swallowed, so fields read before it stay set and later ones are
		// untouched.
		try {

			// isNull is true for a missing key or a JSON null, so such keys keep the current value
			// instead of resetting it to zero.
			if (!jObj.isNull("contractorAvailableWorkOrderId")) {
				this.contractorAvailableWorkOrderId = jObj.getLong("contractorAvailableWorkOrderId");
			}

			if (!jObj.isNull("userId")) {
				this.setUserId(jObj.getLong("userId"));
			}

			if (!jObj.isNull("contractorBid")) {
				this.contractorBid = jObj.getDouble("contractorBid");
			}

			if (!jObj.isNull("customerOfferPrice")) {
				this.setCustomerOfferPrice(jObj.getDouble("customerOfferPrice"));
			}

			if (!jObj.isNull("bidStatusTypeId")) {
				this.bidStatusTypeId = jObj.getInt("bidStatusTypeId");
			}

			if (!jObj.isNull("modifiedDate")) {
				this.modifiedDate = jObj.getLong("modifiedDate");
			}

			if (!jObj.isNull("contractorCost")) {
				this.contractorCost = jObj.getDouble("contractorCost");
			}

			if (!jObj.isNull("clientPrice")) {
				this.clientPrice = jObj.getDouble("clientPrice");
			}

		} catch (JSONException e) {
		}
	}

}
