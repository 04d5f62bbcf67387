/*
 * Describes one action a form panel can take: an action kind code, the panel it leads to, its
 * order, a dynamic action kind and two expression strings. toJson serialises the instance fields
 * with Gson, which leaves out the static constants. fromJson fills the instance from org.json,
 * reading one optional key at a time.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MobiPanelActionDTO extends BaseDTO {

	
	/**
	 * Codes for mobiPanelNextActionTypeId. fromJson stores whatever int arrives and does not check
	 * it against this set, so a value such as 9 is kept as it is.
	 */
	public static final int ACTION_DISPLAY_NEXT_PANEL = 1;
	public static final int ACTION_SAVE_FORM = 2;
	public static final int ACTION_DISPLAY_NEXT_PANEL_CONDITIONAL = 3;
	public static final int ACTION_DYNAMIC_ACTION = 4;
	public static final int ACTION_EXECUTE_CONDITIONAL = 5;
	public static final int ACTION_REVIEW_AND_SAVE = 6;
	public static final int ACTION_REVIEW_AND_DISPLAY_NEXT_PANEL = 7;

	
	private long mobiPanelNextActionId;
	
	private long nextMobiFormPanelId;
	
	private int listOrder;
	
	private int mobiPanelNextActionTypeId;
	
	private int dynamicActionTypeId;

	private String mobiExecuteExpression;
	
	private String mobiConditionalExpression;
	
	
	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);	
	}

	@Override
	public void fromJson(String jsonObject) {
		// Null or empty text is ignored and the current field values stay.
		if(jsonObject == null || jsonObject.length() <= 0) return;
		try{
			JSONObject json_data = new JSONObject(jsonObject);
			// Every key is optional, and an absent or JSON null key leaves its field at the
			// current value. On a fresh object that value is 0 for the numbers and null for the
			// two expressions. A value of the wrong type throws JSONException, the catch swallows
			// it, and no field after that key is read.
			if(!json_data.isNull("mobiPanelNextActionId")){
				mobiPanelNextActionId = json_data.getLong("mobiPanelNextActionId");
			}
			if(!json_data.isNull("mobiPanelNextActionTypeId")){
				mobiPanelNextActionTypeId = json_data.getInt("mobiPanelNextActionTypeId");
			}
			if(!json_data.isNull("nextMobiFormPanelId")){
				nextMobiFormPanelId = json_data.getLong("nextMobiFormPanelId");
			}
			if(!json_data.isNull("listOrder")){
				listOrder = json_data.getInt("listOrder");
			}
			if(!json_data.isNull("dynamicActionTypeId")){
				dynamicActionTypeId = json_data.getInt("dynamicActionTypeId");
			}
			// The expressions are kept as raw strings; nothing here checks or evaluates them.
			if(!json_data.isNull("mobiConditionalExpression")){
				mobiConditionalExpression = json_data.getString("mobiConditionalExpression");
			}
			if(!json_data.isNull("mobiExecuteExpression")){
				mobiExecuteExpression = json_data.getString("mobiExecuteExpression");
			}
		}catch (JSONException e) {
		}
		
	}

	public long getMobiPanelNextActionId() {
		return mobiPanelNextActionId;
	}

	public void setMobiPanelNextActionId(long mobiPanelNextActionId) {
		this.mobiPanelNextActionId = mobiPanelNextActionId;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public int getMobiPanelNextActionTypeId() {
		return mobiPanelNextActionTypeId;
	}

	public void setMobiPanelNextActionTypeId(int mobiPanelNextActionTypeId) {
		this.mobiPanelNextActionTypeId = mobiPanelNextActionTypeId;
	}

	public String getMobiExecuteExpression() {
		return mobiExecuteExpression;
	}

	public void setMobiExecuteExpression(String mobiExecuteExpression) {
		this.mobiExecuteExpression = mobiExecuteExpression;
	}

	public int getDynamicActionTypeId() {
		return dynamicActionTypeId;
	}

	public void setDynamicActionTypeId(int dynamicActionTypeId) {
		this.dynamicActionTypeId = dynamicActionTypeId;
	}

	public long getNextMobiFormPanelId() {
		return nextMobiFormPanelId;
	}

	public void setNextMobiFormPanelId(long nextMobiFormPanelId) {
		this.nextMobiFormPanelId = nextMobiFormPanelId;
	}

	public String getMobiConditionalExpression() {
		return mobiConditionalExpression;
	}

	public void setMobiConditionalExpression(String mobiConditionalExpression) {
		this.mobiConditionalExpression = mobiConditionalExpression;
	}
	
}
