/*
 * Represents one action attached to a rule: a type code, an id and an optional nested
 * ActionItemDTO. copy builds a separate object and hands the nested item to ActionItemDTO.copy.
 * Parsing turns the text into a JSONObject and then passes it to the JSONObject overload.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MobiRuleActionDTO extends BaseDTO {

	/**
	 * Type codes for the type field. fromJson accepts any int, so codes outside this set are
	 * stored as they arrive.
	 */
	public static final int ACTION_TYPE_UNKNOWN = 0;
	public static final int ACTION_TYPE_EMAIL = 1;
	public static final int ACTION_TYPE_ALARM = 2;
	public static final int ACTION_TYPE_MESSAGE = 3;
	public static final int ACTION_TYPE_SMS = 4;
	public static final int ACTION_TYPE_DYNAMIC = 6;
	public static final int ACTION_TYPE_HTTP_CLIENT = 7;
	public static final int ACTION_TYPE_DEVICE_ACTION_ITEM = 8;

	private int type;
	private long id;
	private ActionItemDTO actionItem;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public ActionItemDTO getActionItem() {
		return actionItem;
	}
	public void setActionItem(ActionItemDTO actionItem) {
		this.actionItem = actionItem;
	}
	public MobiRuleActionDTO copy(){
		MobiRuleActionDTO action = new MobiRuleActionDTO();
		action.setType(type);
		action.setId(id);
		// A null item stays null in the copy instead of being copied.
		if (actionItem != null) {
			action.setActionItem(actionItem.copy());
		}
		return action;
	}
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);	
	}
	/**
	 * Only malformed text is swallowed here, without a log entry; errors while reading keys are
	 * logged by the overload below.
	 */
	public void fromJson(String jsonObject) {
		if(jsonObject == null || jsonObject.length() <= 0) return;
		try{
			JSONObject json_data = new JSONObject(jsonObject);
			fromJson(json_data);
		} catch (JSONException e) {	
			// do nothing
		}
	}
	public void fromJson(JSONObject json_data) {
		if(json_data == null) return;
		try{
			if(!json_data.isNull("type")) setType(json_data.getInt("type"));
			if(!json_data.isNull("id")) setId(json_data.getLong("id"));
			if(!json_data.isNull("actionItem")) {
				// The item is replaced before the nested object is read. If actionItem holds
				// something other than an object, getJSONObject throws and the field is left as an
				// empty new ActionItemDTO.
				actionItem = new ActionItemDTO();
				JSONObject json_actionItem = json_data.getJSONObject("actionItem");
				if (json_actionItem != null) {
					actionItem.fromJson(json_actionItem);
				}
			}
		} catch (JSONException je) {
			Log.e("MobiRules", "Parsing error in moburule ", je);
		}
	}
	
}
