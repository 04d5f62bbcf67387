/*
 * Carries one product entry of a filled field: ids, name, quantity, price, serial numbers and
 * rebate values. toJson writes the fields with Gson under their own names, and fromJson reads the
 * same keys back with org.json. FilledFieldDTO.fromJson calls it for its filledProduct key.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class FilledProductFieldDTO extends BaseDTO {

	/**
	 * The fields are protected, so subclasses can read and set them directly without going through
	 * the setters.
	 */
	protected long id;
	protected long productId;
	protected String name;
	protected double qty;
	protected double price;
	protected String serialNumbers;
	protected double rebate;
	protected double rebatePercent;

	public long getId() {
		return id;
	}

	public long getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public double getQty() {
		return qty;
	}

	public double getPrice() {
		return price;
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public double getRebate() {
		return rebate;
	}

	public double getRebatePercent() {
		return rebatePercent;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public void setRebatePercent(double rebatePercent) {
		this.rebatePercent = rebatePercent;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Null or empty text changes nothing, and missing or JSON-null keys keep their current values.
	 * A JSONException, such as from unparsable text or a value of the wrong type for getLong or
	 * getDouble, is swallowed. Any keys read before the failure keep their new values.
	 */
	public void fromJson(String json) {
		if (json == null || json.length() <= 0) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);

			// FilledProduct
			if (!object.isNull("id")) {
				setId(object.getLong("id"));
			}

			if (!object.isNull("productId")) {
				setProductId(object.getLong("productId"));
			}

			if (!object.isNull("name")) {
				setName(object.getString("name"));
			}

			if (!object.isNull("qty")) {
				setQty(object.getDouble("qty"));
			}

			if (!object.isNull("price")) {
				setPrice(object.getDouble("price"));
			}

			if (!object.isNull("serialNumbers")) {
				setSerialNumbers(object.getString("serialNumbers"));
			}

			if (!object.isNull("rebate")) {
				setRebate(object.getDouble("rebate"));
			}

			if (!object.isNull("rebatePercent")) {
				setRebatePercent(object.getDouble("rebatePercent"));
			}
			return;
		} catch (JSONException e) {
		}
	}

}
