/*
 * Holds a maintenance schedule for one asset and service type: a frequency type, the last
 * maintenance date, an interval in days, and warning and tardy day counts. fromJson fills the
 * fields from a parsed JSON object, and toJson writes them through Gson. Gson's keys are the field
 * names that fromJson reads, so a round trip keeps all eight values.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetMaintenanceDTO extends BaseDTO 
{
	/**
	 * These are three levels, numbered 1 to 3. Nothing in this class computes them, and no field
	 * holds one.
	 */
	public static final int MAINTENANCE_STATUS_GREEN = 1;
	public static final int MAINTENANCE_STATUS_YELLOW = 2;
	public static final int MAINTENANCE_STATUS_RED = 3;
	
    private int frequencyTypeId;
    private long lastMaintenanceDate;
    private int intervalDays;
    private int warningDayCount;
    private int tardyDayCount;
    private long maintenanceServiceTypeId;
    private long assetId;
    private long assetMaintenanceServiceId;
	public int getFrequencyTypeId() {
		return frequencyTypeId;
	}
	public void setFrequencyTypeId(int frequencyTypeId) {
		this.frequencyTypeId = frequencyTypeId;
	}
	public long getLastMaintenanceDate() {
		return lastMaintenanceDate;
	}
	public void setLastMaintenanceDate(long lastMaintenanceDate) {
		this.lastMaintenanceDate = lastMaintenanceDate;
	}
	public int getIntervalDays() {
		return intervalDays;
	}
	public void setIntervalDays(int intervalDays) {
		this.intervalDays = intervalDays;
	}
	public int getWarningDayCount() {
		return warningDayCount;
	}
	public void setWarningDayCount(int warningDayCount) {
		this.warningDayCount = warningDayCount;
	}
	public int getTardyDayCount() {
		return tardyDayCount;
	}
	public void setTardyDayCount(int tardyDayCount) {
		this.tardyDayCount = tardyDayCount;
	}
	public long getMaintenanceServiceTypeId() {
		return maintenanceServiceTypeId;
	}
	public void setMaintenanceServiceTypeId(long maintenanceServiceTypeId) {
		this.maintenanceServiceTypeId = maintenanceServiceTypeId;
	}
	public long getAssetId() {
		return assetId;
	}
	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}
	public long getAssetMaintenanceServiceId() {
		return assetMaintenanceServiceId;
	}
	public void setAssetMaintenanceServiceId(long assetMaintenanceServiceId) {
		this.assetMaintenanceServiceId = assetMaintenanceServiceId;
	}
	
	/**
	 * A null object is ignored. A key that is missing or null leaves its field as it is. A
	 * JSONException, such as a non-numeric intervalDays, stops parsing at that key and is
	 * swallowed, so earlier fields are set and later ones stay unchanged.
	 */
	public void fromJson(JSONObject ob) {
        if (ob != null) {
            try {
            	if (!ob.isNull("frequencyTypeId")) {
            		this.setFrequencyTypeId(ob.getInt("frequencyTypeId"));
            	}
            	if (!ob.isNull("lastMaintenanceDate")) {
            		this.setLastMaintenanceDate(ob.getLong("lastMaintenanceDate"));
            	}
            	if (!ob.isNull("intervalDays")) {
            		this.setIntervalDays(ob.getInt("intervalDays"));
            	}
            	if (!ob.isNull("warningDayCount")) {
            		this.setWarningDayCount(ob.getInt("warningDayCount"));
            	}
            	if (!ob.isNull("tardyDayCount")) {
            		this.setTardyDayCount(ob.getInt("tardyDayCount"));
            	}
            	if (!ob.isNull("maintenanceServiceTypeId")) {
            		this.setMaintenanceServiceTypeId(ob.getLong("maintenanceServiceTypeId"));
            	}
            	if (!ob.isNull("assetId")) {
            		this.setAssetId(ob.getLong("assetId"));
            	}
            	if (!ob.isNull("assetMaintenanceServiceId")) {
            		this.setAssetMaintenanceServiceId(ob.getLong("assetMaintenanceServiceId"));
            	}

            } catch (JSONException e) {
            }
        }
    }
    
    /**
     * Gson writes every non-static field by reflection, inherited ones included. All fields here
     * are primitives, so none is left out for being null, and zeros are written as 0.
     */
    public String toJson(){
    	Gson gson = new Gson();
        return gson.toJson(this);
       
    }
}
