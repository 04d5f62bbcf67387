/*
 * Holds one warehouse's id, name, owning entity id and name, type code and two default flags.
 * fromJson(String) parses text and delegates to fromJson(JSONObject), which routes every present
 * key through its setter rather than assigning the field. As a result, a subclass overriding a
 * setter also sees the JSON values. toJson serializes through Gson.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseDTO extends BaseDTO {
	
	/**
	 * Codes meant for warehouseTypeId. Neither setWarehouseTypeId nor fromJson checks against
	 * them, so any int is stored. An unset type reads as 0, the same as WAREHOUSE_TYPE_GENERAL.
	 */
	public static final int WAREHOUSE_TYPE_GENERAL	= 0;
	public static final int WAREHOUSE_TYPE_TRUCK	= 1;
	public static final int WAREHOUSE_TYPE_STORE	= 2;
	
	protected long warehouseId;
	protected String name;
	protected long warehouseEntityId;
	protected String warehouseEntityName;
	protected int warehouseTypeId;
	protected boolean userDefaultWarehouse;
	protected boolean defaultWarehouse;
	
	public long getWarehouseId() {
		return warehouseId;
	}
	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getWarehouseEntityId() {
		return warehouseEntityId;
	}
	public void setWarehouseEntityId(long warehouseEntityId) {
		this.warehouseEntityId = warehouseEntityId;
	}
	public int getWarehouseTypeId() {
		return warehouseTypeId;
	}
	public void setWarehouseTypeId(int warehouseTypeId) {
		this.warehouseTypeId = warehouseTypeId;
	}
	public boolean isUserDefaultWarehouse() {
		return userDefaultWarehouse;
	}
	public void setUserDefaultWarehouse(boolean userDefaultWarehouse) {
		this.userDefaultWarehouse = userDefaultWarehouse;
	}
	public boolean isDefaultWarehouse() {
		return defaultWarehouse;
	}
	public void setDefaultWarehouse(boolean defaultWarehouse) {
		this.defaultWarehouse = defaultWarehouse;
	}
	public String getWarehouseEntityName() {
		return warehouseEntityName;
	}
	public void setWarehouseEntityName(String warehouseEntityName) {
		this.warehouseEntityName = warehouseEntityName;
	}
	
	public String toJson() {
		Gson gson = new Gson();

		return gson.toJson(this);
	}

	/**
	 * Null or empty text does nothing, and unparseable text fails before any setter runs, leaving
	 * the instance as it was.
	 */
	public void fromJson(String json) {
		if (json != null && json.length() > 0) {
			try {
				JSONObject jo = new JSONObject(json);
				fromJson(jo);
			} catch (JSONException e) {
				// malformed JSON is ignored
			}
		}
	}
	

	/**
	 * Keys that are missing or null keep the current values. If a value has the wrong type, its
	 * getter throws and the copy stops there: for instance, a text "warehouseTypeId" keeps the id,
	 * name and entity id already set but skips the flags and entity name.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("warehouseId")) {
					setWarehouseId(jsonObject.getLong("warehouseId"));
				}
				if (!jsonObject.isNull("name")) {
					setName(jsonObject.getString("name"));
				}
				if (!jsonObject.isNull("warehouseEntityId")) {
					setWarehouseEntityId(jsonObject.getLong("warehouseEntityId"));
				}
				if (!jsonObject.isNull("warehouseTypeId")) {
					setWarehouseTypeId(jsonObject.getInt("warehouseTypeId"));
				}
				if (!jsonObject.isNull("userDefaultWarehouse")) {
					setUserDefaultWarehouse(jsonObject.getBoolean("userDefaultWarehouse"));
				}
				if (!jsonObject.isNull("defaultWarehouse")) {
					setDefaultWarehouse(jsonObject.getBoolean("defaultWarehouse"));
				}
				if (!jsonObject.isNull("warehouseEntityName")) {
					setWarehouseEntityName(jsonObject.getString("warehouseEntityName"));
				}
			} catch (JSONException e) {
				// malformed JSON is ignored
			}
		}

	}

}
