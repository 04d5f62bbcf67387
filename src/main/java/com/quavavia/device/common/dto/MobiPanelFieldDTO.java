/*
 * Links a form field to a panel through three ids and a list position. toJson writes them with
 * Gson, and fromJson reads them with org.json.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MobiPanelFieldDTO extends BaseDTO {

	private long mobiPanelFieldId;
	
	private long formFieldId;
	
	private long fieldId;
	
	private int listOrder;
	

	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);	
	}

	@Override
	public void fromJson(String jsonObject) {
		// Null or empty input is ignored. Each key is read only when it is present and not JSON
		// null, so missing keys keep the current values (0 on a fresh object). The first key of
		// the wrong type throws, the catch discards the error silently, and the keys after it are
		// skipped.
		if(jsonObject == null || jsonObject.length() <= 0) return;
		try{
			JSONObject json_data = new JSONObject(jsonObject);
			if(!json_data.isNull("mobiPanelFieldId")){
				mobiPanelFieldId = json_data.getLong("mobiPanelFieldId");
			}
			if(!json_data.isNull("fieldId")){
				fieldId = json_data.getLong("fieldId");
			}
			if(!json_data.isNull("formFieldId")){
				formFieldId = json_data.getLong("formFieldId");
			}
			if(!json_data.isNull("listOrder")){
				listOrder = json_data.getInt("listOrder");
			}
		}catch (JSONException e) {
		}
		
	}

	public long getMobiPanelFieldId() {
		return mobiPanelFieldId;
	}

	public void setMobiPanelFieldId(long mobiPanelFieldId) {
		this.mobiPanelFieldId = mobiPanelFieldId;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public long getFormFieldId() {
		return formFieldId;
	}

	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}
}
