/*
 * Describes a unit of measure with an id, a display name, an apiName, an integer multiplier and a
 * default flag. fromJson(String) parses the text and delegates to fromJson(JSONObject), which
 * copies each present, non-null key. toJson writes the same names with Gson, so its output reads
 * back in.
 */
package com.quavavia.device.common.dto.billing;

import android.util.Log;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.BaseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitOfMeasureDTO extends BaseDTO {
    protected long unitOfMeasureId;
    /**
     * Because this is an int, fractional multipliers cannot be held; getInt reads a JSON value
     * such as 2.5 as 2.
     */
    protected int multiplier;
    protected String name,apiName;
    protected boolean defaultFlag;
    
    public boolean isDefaultFlag() {
        return defaultFlag;
    }
    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }
    public long getUnitOfMeasureId() {
        return unitOfMeasureId;
    }
    public void setUnitOfMeasureId(long unitOfMeasureId) {
        this.unitOfMeasureId = unitOfMeasureId;
    }
    public int getMultiplier() {
        return multiplier;
    }
    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getApiName() {
        return apiName;
    }
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }
    /**
     * Null, empty or malformed text changes nothing and is not logged.
     */
    public void fromJson(String json) {
        if (json != null && json.length() > 0) {
            try {
                JSONObject jo = new JSONObject(json);
                fromJson(jo);
            } catch (JSONException e) {
            }
        } 
    }
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    /**
     * A null object is ignored. A value of the wrong type stops parsing, with the earlier fields
     * already set, and is logged.
     */
    public void fromJson(JSONObject jo) {
        if (jo != null) {
            try {
                if(!jo.isNull("unitOfMeasureId")) {
                    this.setUnitOfMeasureId(jo.getLong("unitOfMeasureId"));
                }
                if(!jo.isNull("name")) {
                    this.name = jo.getString("name");
                }
                if(!jo.isNull("apiName")) {
                    this.apiName = jo.getString("apiName");
                }
                if(!jo.isNull("multiplier")) {
                    this.multiplier = jo.getInt("multiplier");
                }
                // defaultFlag keeps its current value, which is false on a new object, when the
                // key is absent or null.
                if(!jo.isNull("defaultFlag")) {
                    this.defaultFlag = jo.getBoolean("defaultFlag");
                }
            } catch(JSONException e) {
                Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", e);
            }
        }
    }
}
