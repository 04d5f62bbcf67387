/*
 * Holds one custom activity type and converts it to and from JSON. Text input goes through
 * fromJson(String), which parses it and passes the object to fromJson(JSONObject) for key-by-key
 * assignment. toJson serializes the fields with Gson, so its keys are the same names fromJson
 * reads.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomActivityTypeDTO extends BaseDTO {

	/**
	 * These defaults stay whenever a constructor or JSON input leaves the fields unset.
	 */
	private boolean customType = true;
	private boolean billable = true;
	private int listOrder = 1;
	private long customActivityTypeId;
	private String customActivityTypeName;

	public CustomActivityTypeDTO() {
	}

	public CustomActivityTypeDTO(long customActivityTypeId,
			String customActivityTypeName) {
		this.customActivityTypeId = customActivityTypeId;
		this.customActivityTypeName = customActivityTypeName;
	}

	/**
	 * Only this constructor sets customType.
	 */
	public CustomActivityTypeDTO(long customActivityTypeId,
			String customActivityTypeName, boolean customType) {
		this.customActivityTypeId = customActivityTypeId;
		this.customActivityTypeName = customActivityTypeName;
		this.customType = customType;
	}

	/**
	 * @return the billable
	 */
	public boolean isBillable() {
		return billable;
	}

	/**
	 * @param billable
	 *            the billable to set
	 */
	public void setBillable(boolean billable) {
		this.billable = billable;
	}

	/**
	 * @return the listOrder
	 */
	public int getListOrder() {
		return listOrder;
	}

	/**
	 * @param listOrder
	 *            the listOrder to set
	 */
	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	/**
	 * @return the customActivityTypeId
	 */
	public long getCustomActivityTypeId() {
		return customActivityTypeId;
	}

	/**
	 * @return the customActivityTypeName
	 */
	public String getCustomActivityTypeName() {
		return customActivityTypeName;
	}

	/**
	 * @param customActivityTypeId
	 *            the customActivityTypeId to set
	 */
	public void setCustomActivityTypeId(long customActivityTypeId) {
		this.customActivityTypeId = customActivityTypeId;
	}

	/**
	 * @param customActivityTypeName
	 *            the customActivityTypeName to set
	 */
	public void setCustomActivityTypeName(String customActivityTypeName) {
		this.customActivityTypeName = customActivityTypeName;
	}

	public boolean isCustomType() {
		return customType;
	}

	public void setCustomType(boolean customType) {
		this.customType = customType;
	}

	@Override
	public String toString() {
		return customActivityTypeName;
	}

	/**
	 * Keeps the low 32 bits of the id, so 42 and 4294967338 (2^32 + 42) both hash to 42.
	 */
	@Override
	public int hashCode() {
		return (int) customActivityTypeId;
	}

	/**
	 * Null, empty or unparsable text leaves all fields unchanged.
	 */
	public void fromJson(String jsonStr) {
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				fromJson(new JSONObject(jsonStr));
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Absent or null keys keep their current values. A value of the wrong type throws and ends the
	 * pass, so a non-numeric listOrder still updates customType, the name and billable but not the
	 * id.
	 */
	public void fromJson(JSONObject obj) {
		if (obj != null) {
			try {
				if (!obj.isNull("customType")) {
					customType = obj.getBoolean("customType");
				}
				if (!obj.isNull("customActivityTypeName")) {
					customActivityTypeName = obj
							.getString("customActivityTypeName");
				}
				if (!obj.isNull("billable")) {
					billable = obj.getBoolean("billable");
				}
				if (!obj.isNull("listOrder")) {
					listOrder = obj.getInt("listOrder");
				}
				if (!obj.isNull("customActivityTypeId")) {
					customActivityTypeId = obj.getLong("customActivityTypeId");
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Gson omits null fields by default, so an unset name produces no key.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
