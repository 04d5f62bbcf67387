/*
 * Holds one form panel: its ids, name, API name, list position and two lists of child DTOs, the
 * panel's fields and its actions. toJson writes every field through Gson reflection. fromJson
 * reads the JSON with org.json and builds each list element by passing that element's JSON text to
 * the child DTO's own fromJson. Parsing fills an existing instance in place, so fields whose keys
 * are absent keep whatever they held before.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobiFormPanelDTO extends BaseDTO {

	private long mobiFormPanelId;
	
	private String name;
	
	private String apiName;	
	
	private long mobiFormId;	
	
	private int listOrder;
	
	private Vector panelFieldList;
	
	private Vector panelActionList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);	
	}

	@Override
	public void fromJson(String jsonObject) {
		// Null or empty input returns at once and leaves every field, including both lists,
		// untouched.
		if(jsonObject == null || jsonObject.length() <= 0) return;
		try{
			JSONObject json_data = new JSONObject(jsonObject);
			// Each scalar is copied only when its key exists and is not JSON null. A key that is
			// present but has the wrong type throws, and the catch below ends the whole parse
			// there, so every later field keeps its old value.
			if(!json_data.isNull("mobiFormPanelId"))
				mobiFormPanelId = json_data.getLong("mobiFormPanelId");
			if(!json_data.isNull("apiName"))
				apiName = json_data.getString("apiName");
			if(!json_data.isNull("name"))
				setName(json_data.getString("name"));
			if(!json_data.isNull("mobiFormId"))
				mobiFormId = json_data.getLong("mobiFormId");
			
			// The list is replaced before the key is checked. From here on, a missing
			// panelFieldList gives an empty Vector rather than null or the old list.
			panelFieldList = new Vector();
			if(!json_data.isNull("panelFieldList")){
				JSONArray jsonArray = json_data.getJSONArray ("panelFieldList");
				if(jsonArray != null){
					for( int j = 0 ; j < jsonArray.length() ; j++){
						JSONObject json_pField = jsonArray.getJSONObject(j);
						if(json_pField != null){
							MobiPanelFieldDTO panelField = new MobiPanelFieldDTO();
							// The child parser takes text, so each element object is turned back
							// into a string and parsed a second time.
							panelField.fromJson(json_pField.toString());
							panelFieldList.addElement(panelField);
						}
					}
				}
			}
			// If an error stopped parsing earlier, this reset is never reached and the previous
			// action list stays as it was.
			panelActionList = new Vector();
			if(!json_data.isNull("panelActionList")){
				JSONArray jsonArray = json_data.getJSONArray ("panelActionList");
				if(jsonArray != null){
					for( int j = 0 ; j < jsonArray.length() ; j++){
						JSONObject json_pAction = jsonArray.getJSONObject(j);
						if(json_pAction != null){
							MobiPanelActionDTO panelAction = new MobiPanelActionDTO();
							panelAction.fromJson(json_pAction.toString());
							panelActionList.addElement(panelAction);
						}
					}
				}
			}
		}catch (JSONException e) {
		}
		
	}

	public long getMobiFormPanelId() {
		return mobiFormPanelId;
	}

	public void setMobiFormPanelId(long mobiFormPanelId) {
		this.mobiFormPanelId = mobiFormPanelId;
	}

	public Vector getPanelActionList() {
		return panelActionList;
	}

	public void setPanelActionList(Vector panelActionList) {
		this.panelActionList = panelActionList;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public Vector getPanelFieldList() {
		return panelFieldList;
	}

	public void setPanelFieldList(Vector panelFieldList) {
		this.panelFieldList = panelFieldList;
	}

	public long getMobiFormId() {
		return mobiFormId;
	}

	public void setMobiFormId(long mobiFormId) {
		this.mobiFormId = mobiFormId;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
}
