/*
 * Records which planogram belongs to which store, with a database row id. Writing serializes every
 * field with Gson, while reading picks out only planogramId and storeId through org.json and
 * leaves dbId as it was.
 */
package com.quavavia.device.common.cache.db;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheableDbStorePlanogram {
	private long dbId;
	private long storeId;
	private long planogramId;

	public CacheableDbStorePlanogram(){
	}

	public String getDataInJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0)
			return;
		JSONObject jObj = null;
		try {
			jObj = new JSONObject(jsonString);

			// isNull is true for both an absent key and JSON null, so either case keeps the
			// current value. A malformed string is logged and leaves the fields unchanged.
			if(!jObj.isNull("planogramId"))
				this.planogramId = jObj.getLong("planogramId");

			if(!jObj.isNull("storeId"))
				this.storeId = jObj.getLong("storeId");

		} catch (JSONException e) {
			Log.e("MobiDebug", "Planogram failed to parse from json ", e);
		}
	}

	public long getPlanogramId() {
		return planogramId;
	}

	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
}
