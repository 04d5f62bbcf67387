/*
 * Holds an exception type id and a description. Gson writes the object out as JSON, and org.json
 * reads it back. fromJson overwrites only the keys that are present and non-null and leaves the
 * other fields as they were.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeTrackingExceptionDTO extends BaseDTO {
	private static final long serialVersionUID = 973756756425821L;
	
	private int exceptionTypeId;
	private String description;
	
	public String toJson(){
		Gson g = new Gson();
		return g.toJson(this);
	}
	
	/**
	 * Null or empty input is ignored; text that fails to parse is dropped by the empty catch, so
	 * the object keeps its previous values.
	 */
	public void fromJson(String json){
		
		if(json != null && json.length()>0){
			try{
				JSONObject jObj = new JSONObject(json);
				fromJson(jObj);
			}catch(JSONException e){
				
			}
		}
	}
	
	/**
	 * A key whose value has the wrong type throws inside the try. If exceptionTypeId is not
	 * numeric, description is never read.
	 */
	public void fromJson(JSONObject jObj){
		if(jObj != null){
			try{
				if (!jObj.isNull("exceptionTypeId")){					
					this.exceptionTypeId = jObj.getInt("exceptionTypeId");
				}
				
				if (!jObj.isNull("description")){					
					this.description = jObj.getString("description");
				}
								
			}catch(org.json.JSONException e){
				
			}
		}
	}

	public int getExceptionTypeId() {
		return exceptionTypeId;
	}

	public void setExceptionTypeId(int exceptionTypeId) {
		this.exceptionTypeId = exceptionTypeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
