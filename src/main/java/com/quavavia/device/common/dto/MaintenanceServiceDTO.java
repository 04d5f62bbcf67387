/*
 * Holds one maintenance service's ids, names and entity reference, and converts it to JSON with
 * Gson and back with org.json. Its hashCode derives from the two ids.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceServiceDTO extends BaseDTO {
	
	private long maintenanceServiceId;
	private long workOrderTypeId;
	private String maintenanceName;
	private String shortName;
	/**
	 * Explicit zero, the same value Java would assign, marking no entity until input or a setter
	 * supplies one.
	 */
	private int entityTypeId = 0;
	private long entityReferenceId = 0;
	
	public long getMaintenanceServiceId() {
		return maintenanceServiceId;
	}
	public void setMaintenanceServiceId(long maintenanceServiceId) {
		this.maintenanceServiceId = maintenanceServiceId;
	}
	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}
	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}
	public String getMaintenanceName() {
		return maintenanceName;
	}
	public void setMaintenanceName(String maintenanceName) {
		this.maintenanceName = maintenanceName;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	public long getEntityReferenceId() {
		return entityReferenceId;
	}
	public void setEntityReferenceId(long entityReferenceId) {
		this.entityReferenceId = entityReferenceId;
	}
	
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * Folds both ids into one long, then Long.hashCode XORs its high and low halves; id 2 and type
	 * 5 give 2*31+5 = 67, hash 67. Large ids wrap silently in the multiplication.
	 */
	@Override
	public int hashCode() {
		Long r = new Long((maintenanceServiceId*31) + workOrderTypeId);
		return r.hashCode();
	}
	
	/**
	 * Empty, null or malformed text leaves the object unchanged, with no error raised.
	 */
	public void fromJson(String jsonStr) {
		if (jsonStr == null || jsonStr.length() <= 0) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			fromJson(jsonObj);
		} catch (JSONException jsonEx) {
			
		}
	}
	/**
	 * Keys are read in order; a wrongly typed value throws, is swallowed without logging, and
	 * leaves all later keys unread while earlier ones stay set.
	 */
	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				if (!json.isNull("maintenanceServiceId")) {
					this.maintenanceServiceId = json.getLong("maintenanceServiceId");
				}
				if (!json.isNull("workOrderTypeId")) {
					this.workOrderTypeId = json.getLong("workOrderTypeId");
				}
				if (!json.isNull("maintenanceName")) {
					this.maintenanceName = json.getString("maintenanceName");
				}
				if (!json.isNull("shortName")) {
					this.shortName = json.getString("shortName");
				}
				if (!json.isNull("entityTypeId")) {
					this.entityTypeId = json.getInt("entityTypeId");
				}
				if (!json.isNull("entityReferenceId")) {
					this.entityReferenceId = json.getLong("entityReferenceId");
				}	
				
			} catch (JSONException jsonEx) {}
		}
	}

	/**
	 * Output keys are the field names, the same keys fromJson reads.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
		
}
