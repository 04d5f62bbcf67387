/*
 * Sync item carrying a FilledFormDTO and tagged SYNC_OBJ_TYPE_FORM. Writing serialises the whole
 * DTO with Gson, while reading rebuilds it key by key with org.json, so a key that is absent or
 * JSON null leaves that DTO field at its default. Entries of updatedFieldList become
 * NameValueDTOs, and each fieldList entry is parsed by FilledFieldDTO.fromJson. Both lists are
 * always set, empty when their key is missing.
 */
package com.quavavia.device.common.sync;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.FilledFieldDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncableFilledFormItem extends SyncableItem{
	
	
	private static final long serialVersionUID = -3685288877966002524L;
	
	

	
	private FilledFormDTO filledFormDTO;
	

	public FilledFormDTO getFilledFormDTO() {
		return filledFormDTO;
	}

	public void setFilledFormDTO(FilledFormDTO filledFormDTO) {
		this.filledFormDTO = filledFormDTO;
	}

	public SyncableFilledFormItem(){
		syncableType = SYNC_OBJ_TYPE_FORM;
	}
	
	/**
	 * Returns null when no form has been set.
	 */
	public String getDataInJson(){
		if(filledFormDTO == null) return null;
		
		Gson gson = new Gson();
		return gson.toJson(filledFormDTO);
		
	}

	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0){
			return;
		}
		
		// A JSONException is caught and ignored. If the text does not parse, the previous DTO
		// stays. If a later value has the wrong type, the new DTO is kept with only the fields
		// read before that point.
		try{
			JSONObject jsonObject = new JSONObject(jsonString);
			
			// Each successful parse replaces the DTO entirely; nothing is merged with an earlier
			// one.
			filledFormDTO = new FilledFormDTO();
			if(!jsonObject.isNull("formHolderType"))filledFormDTO.setFormHolderType(jsonObject.getInt("formHolderType"));
			if(!jsonObject.isNull("refId"))filledFormDTO.setRefId(jsonObject.getLong("refId"));
			if(!jsonObject.isNull("filledFormId"))filledFormDTO.setFilledFormId(jsonObject.getLong("filledFormId"));
			if(!jsonObject.isNull("formId"))filledFormDTO.setFormId(jsonObject.getLong("formId"));
			if(!jsonObject.isNull("filled"))filledFormDTO.setFilled(jsonObject.getBoolean("filled"));
			if(!jsonObject.isNull("filledByUserId"))filledFormDTO.setFilledByUserId(jsonObject.getLong("filledByUserId"));
			if(!jsonObject.isNull("filledByUserName"))filledFormDTO.setFilledByUserName(jsonObject.getString("filledByUserName"));
			if(!jsonObject.isNull("formName"))filledFormDTO.setFormName(jsonObject.getString("formName"));
			if(!jsonObject.isNull("filledDate"))filledFormDTO.setFilledDate(jsonObject.getLong("filledDate"));
			if(!jsonObject.isNull("timeTookToFill"))filledFormDTO.setTimeTookToFill(jsonObject.getLong("timeTookToFill"));
			
			Vector updatedFieldList = new Vector();
			// Example: [{"name":"qty","value":"3"}] yields one NameValueDTO qty=3. An element
			// without "name" keeps that property at its default.
			if(!jsonObject.isNull("updatedFieldList")){
				JSONArray jsonUpdatedFieldArrayList = jsonObject.getJSONArray("updatedFieldList");
				if(jsonUpdatedFieldArrayList != null)
					for(int i=0;i<jsonUpdatedFieldArrayList.length();i++){
						
						// org.json's getJSONObject throws when an element is not an object, which
						// ends parsing through the catch below.
						JSONObject jsonUpdateField = jsonUpdatedFieldArrayList.getJSONObject(i);
						if(jsonUpdateField != null){
							NameValueDTO nameValue = new NameValueDTO();
							if(!jsonUpdateField.isNull("name"))nameValue.setName(jsonUpdateField.getString("name"));
							if(!jsonUpdateField.isNull("value"))nameValue.setValue(jsonUpdateField.getString("value"));
							updatedFieldList.add(nameValue);
						}
					}
			}
			// Set even when the key is missing, so readers get an empty Vector rather than a
			// leftover list.
			filledFormDTO.setUpdatedFieldList(updatedFieldList);

			
			Vector fieldList = new Vector();
			if(!jsonObject.isNull("fieldList")){
				JSONArray jsonFieldArrayList = jsonObject.getJSONArray("fieldList");
				if(jsonFieldArrayList != null)
					for(int j=0;j<jsonFieldArrayList.length();j++){
						JSONObject jsonField  = jsonFieldArrayList.getJSONObject(j);
						if(jsonField != null){
							FilledFieldDTO filledField = new FilledFieldDTO();
							// Each element is turned back into text because FilledFieldDTO parses
							// from a string.
							filledField.fromJson(jsonField.toString());
							fieldList.addElement(filledField);
						}
					}
			}
			filledFormDTO.setFieldList(fieldList);
		}catch(JSONException jsonException){
			
		}
	}

}
