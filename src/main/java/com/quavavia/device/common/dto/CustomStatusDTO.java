/*
 * Represents one custom status (id, name, color) and converts it to and from JSON. Identity rests
 * on the id alone: equals and hashCode both use it, so two instances with the same id but
 * different names match in sets and maps. fromJson(String) parses text and delegates to
 * fromJson(JSONObject), and toJson writes the fields with Gson under the same key names.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomStatusDTO extends BaseDTO {

    protected long id;
    protected String name;
    protected String color;

    public static final int CUSTOM_STATUS_TYPE_CUSTOMER = 1;
    public static final int CUSTOM_STATUS_TYPE_WORKORDER = 2;
    public static final int CUSTOM_STATUS_TYPE_SALESORDER = 3;
    public static final int CUSTOM_STATUS_TYPE_DELIVERY_ITEM = 4;
    public static final int CUSTOM_STATUS_TYPE_LINKED_ACCOUNT_WORKORDER = 12;
    public static final int CUSTOM_STATUS_TYPE_GENERIC_ENTITY = 13;
    public static final int CUSTOM_STATUS_TYPE_ASSET = 14;
    public static final int CUSTOM_STATUS_TYPE_ASSET_TYPE = 15;
    public static final int CUSTOM_STATUS_TYPE_PROJECT = 16;
    public static final int CUSTOM_STATUS_TYPE_SALES_ORDER_RETURN = 17;
    public static final int CUSTOM_STATUS_TYPE_JOB_COSTING = 18;
    public static final int JOB_COSTING_CATEGORY = 19;
    public static final int CUSTOM_STATUS_TYPE_ESTIMATE = 20;
    public static final int CUSTOM_STATUS_TYPE_PURCHASE_ORDER = 21;
    public static final int CUSTOM_STATUS_TYPE_USER_TYPE = 22;
    public static final int CUSTOM_STATUS_TYPE_SALES_RETURN = 23;
    public static final int CUSTOM_STATUS_TYPE_WORK_ORDER_TYPE = 11;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

   	public String getColor() {
    		return color;
    	}
    
    public void setColor(String color) {
        	this.color = color;
        }

    public CustomStatusDTO() {
    }

    public CustomStatusDTO(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Matches any CustomStatusDTO, including a subclass instance, with an equal id. Name and color
     * are not compared.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof CustomStatusDTO && ((CustomStatusDTO) object).id == this.id;
    }

    /**
     * Consistent with equals, since equal ids give equal hashes, but ids that differ only above
     * the low 32 bits collide.
     */
    @Override
    public int hashCode() {
        return (int) id;
    }

    /**
     * Null, empty or unparsable text changes nothing.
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
 * pass, leaving the keys read before it applied.
 */
public void fromJson(JSONObject obj) {
		if (obj != null) {
			try {
				if (!obj.isNull("id")) {
					id = obj.getLong("id");
				}
				if (!obj.isNull("name")) {
					name = obj.getString("name");
				}
				if (!obj.isNull("color")) {
					color = obj.getString("color");
				}
			} catch (JSONException e) {
			}
		}
	}

/**
 * Gson skips static fields, so the type-code constants never appear in the output.
 */
public String toJson() {
	Gson gson = new Gson();
	return gson.toJson(this);
}
}
