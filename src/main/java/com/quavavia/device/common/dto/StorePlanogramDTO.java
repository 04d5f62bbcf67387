/*
 * Links a store to a planogram by their ids. Only planogramId has a getter; storeId is set only by
 * fromJson and is still emitted by the Gson-based toJson. The String overload of fromJson parses
 * the text and delegates to the JSONObject overload, and both log failures under the MobiDebug
 * tag.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePlanogramDTO extends BaseDTO {

	private static final long serialVersionUID = 6034703142130860535L;
	
	private long storeId;
	private long planogramId;
	
	public StorePlanogramDTO() {
	}
	
	public long getPlanogramId() {
		return planogramId;
	}
	
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public void fromJson(String json) {
		if (json != null && json.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				fromJson(jsonObject);
			} catch (JSONException e) {
				Log.e("MobiDebug", "Planogram failed to parse from json ", e);
			}
		}
	}
	
	/**
	 * A null object does nothing. planogramId is read before storeId, so a failure on it leaves
	 * storeId unread.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("planogramId")) {
					this.planogramId = jsonObject.getLong("planogramId");
				}
				if (!jsonObject.isNull("storeId")) {
					this.storeId = jsonObject.getLong("storeId");
				}
			} catch (JSONException e) {
				Log.e("MobiDebug", "Planogram failed to parse from json ", e);
			}
		}
	}

}
