/*
 * Describes one client discount: an id, a name, an amount and a type id, with constants 1 for
 * percent and 2 for amount. copy duplicates it field by field, toJson writes it with Gson, and
 * fromJson(String) reads the same keys back.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientDiscountDTO extends BaseDTO {

	// Discount Types
	public static final int DISCOUNT_TYPE_PERCENT = 1;
	public static final int DISCOUNT_TYPE_AMOUNT = 2;

	private long clientDiscountId;
	private int discountType;
	private String discountName;
	private double discount;

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public long getClientDiscountId() {
		return clientDiscountId;
	}

	public void setClientDiscountId(long clientDiscountId) {
		this.clientDiscountId = clientDiscountId;
	}

	/**
	 * Only the four discount fields are copied; the inherited flags and geoTag keep their
	 * defaults.
	 */
	public ClientDiscountDTO copy() {

		ClientDiscountDTO discount = new ClientDiscountDTO();

		discount.setClientDiscountId(this.clientDiscountId);
		discount.setDiscountType(this.discountType);
		discount.setDiscountName(this.discountName);
		discount.setDiscount(this.discount);

		return discount;
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Parses the text itself instead of calling fromJson(JSONObject). A caller passing a
	 * JSONObject therefore gets BaseDTO's reflection-based reader, not this one.
	 */
	public void fromJson(String json) {

		if ((json != null) && (json.length() > 0)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (!jsonObject.isNull("clientDiscountId")) {
					clientDiscountId = jsonObject.getLong("clientDiscountId");
				}
				if (!jsonObject.isNull("discountType")) {
					discountType = jsonObject.getInt("discountType");
				}
				if (!jsonObject.isNull("discountName")) {
					discountName = jsonObject.getString("discountName");
				}
				if (!jsonObject.isNull("discount")) {
					discount = jsonObject.getDouble("discount");
				}
			} catch (JSONException e) {
				// Fields read before the failing key stay updated; the error is only printed.
				e.printStackTrace();
			}
		}
	}
}
