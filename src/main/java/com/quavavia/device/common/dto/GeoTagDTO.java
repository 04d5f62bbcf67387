/*
 * Records a geo-tagged action: when it happened, the captured MobiLocation, a tag type, a
 * reference id and a unique id. isValid judges whether the stored location is usable now. toJson
 * writes the object through Gson, and fromJson reads the fields back, passing the nested location
 * to MobiLocation.fromJson.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;
import com.quavavia.device.common.location.MobiLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoTagDTO {
	
	private long actionTime;
	private MobiLocation location;
	private int geoTagType;
	private long refId;
	private String uniqueId;
	
	public long getActionTime() {
		return actionTime;
	}
	public void setActionTime(long actionTime) {
		this.actionTime = actionTime;
	}
	public MobiLocation getLocation() {
		return location;
	}
	public void setLocation(MobiLocation location) {
		this.location = location;
	}
	public int getGeoTagType() {
		return geoTagType;
	}
	public long getRefId() {
		return refId;
	}
	public String getUniqueId() {
		return uniqueId;
	}
	public void setGeoTagType(int geoTagType) {
		this.geoTagType = geoTagType;
	}
	public void setRefId(long refId) {
		this.refId = refId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	/**
	 * True only when a location exists, it reports itself valid, and now minus its timestamp is at
	 * most 30000 ms. Example: a fix taken 20 s ago gives 20000 and passes; one taken 31 s ago
	 * gives 31000 and fails. A timestamp ahead of the clock gives a negative gap and also passes.
	 */
	public boolean isValid(){
		
		if(this.location!=null && this.location.isValid()){
			
			// the location must have been captured within the last 30 seconds
			long currentTime = System.currentTimeMillis();
			if((currentTime - this.location.getTimestamp()) <= 30000) {
				return true;
			}
		}
		return false;
	}

public String toJson() {
		return new Gson().toJson(this);
	}
	
	public void fromJson(JSONObject json) {
		if(json!=null){
			try {
				
				if(!json.isNull("geoTagType")){
					geoTagType = json.getInt("geoTagType");
				}
				
				if(!json.isNull("refId")){
					refId = json.getLong("refId");
				}
				
				if(!json.isNull("uniqueId")){
					uniqueId = json.getString("uniqueId");
				}
				
				if(!json.isNull("actionTime")){
					actionTime = json.getLong("actionTime");
				}
				
				// The location is replaced only when present. A JSONException anywhere is
				// swallowed and leaves the fields not yet read untouched.
				if(!json.isNull("location")){
					JSONObject jsonObject = json.getJSONObject("location");
					if(jsonObject!=null){
						MobiLocation location = new MobiLocation();
						location.fromJson(jsonObject);
						this.location = location;
					}
				}
				
				
			} catch (JSONException e) {
			}
		}
		
	}
}
