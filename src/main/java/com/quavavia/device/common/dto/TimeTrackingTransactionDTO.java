/*
 * Records one time-tracking action against an entity: transaction type, start and stop times,
 * timestamp, notes, custom activity type and a list of users. toJson writes the fields with Gson.
 * fromJson(String) parses with org.json and hands off to fromJson(JSONObject), which copies each
 * present, non-null key into the field of the same name. The keys are read in a fixed order inside
 * one try, so a bad value stops the read at that key and leaves the later fields untouched.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTrackingTransactionDTO extends BaseDTO {
	private static final long serialVersionUID = 973756756425821L;
	
	/**
	 * Codes for timeTransactionType; fromJson stores whatever int arrives without checking it
	 * against these.
	 */
	public static final int TIMETRACKING_TRANSACTION_START = 1;
	public static final int TIMETRACKING_TRANSACTION_STOP = 2;
	public static final int TIMETRACKING_TRANSACTION_ADD = 3;
	public static final int TIMETRACKING_TRANSACTION_EDIT = 4;
	
	private long entityId;
	private int entityTypeId;

	private String customActivityTypeName;
	private long customActivityTypeId;
	private String notes;
	/**
	 * fromJson fills this with IdNameDTO objects, one for each entry of the JSON userIdList array.
	 */
	private Vector userIdList;
	private long timeStamp;
	private int timeTransactionType;
	private long startTime;
	private long stopTime;
	private long timeTrackingId;
	
	/**
	 * Gson uses the field names as keys, the same names fromJson looks up for the scalar fields.
	 */
	public String toJson(){
		Gson g = new Gson();
		return g.toJson(this);
	}
	
	/**
	 * Null or empty text is skipped, and a parse failure is swallowed, leaving every field
	 * unchanged.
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
	 * Fields are assigned as they are read, so a partial read leaves the earlier keys applied and
	 * the later ones at their old values.
	 */
	public void fromJson(JSONObject jObj){
		if(jObj != null){
			try{
				if (!jObj.isNull("entityId")){					
					this.entityId = jObj.getLong("entityId");
				}
				
				if (!jObj.isNull("entityTypeId")){					
					this.entityTypeId = jObj.getInt("entityTypeId");
				}
				if (!jObj.isNull("customActivityTypeName")){					
					this.customActivityTypeName = jObj.getString("customActivityTypeName");
				}
				
				if (!jObj.isNull("customActivityTypeId")){					
					this.customActivityTypeId = jObj.getLong("customActivityTypeId");
				}
				
				if (!jObj.isNull("notes")){					
					this.notes = jObj.getString("notes");
				}
				
				if (!jObj.isNull("timeStamp")){					
					this.timeStamp = jObj.getLong("timeStamp");
				}
				
				if (!jObj.isNull("timeTransactionType")){					
					this.timeTransactionType = jObj.getInt("timeTransactionType");
				}
				
				if (!jObj.isNull("startTime")){					
					this.startTime = jObj.getLong("startTime");
				}
				
				if (!jObj.isNull("stopTime")){					
					this.stopTime = jObj.getLong("stopTime");
				}
				
				if (!jObj.isNull("timeTrackingId")){					
					this.timeTrackingId = jObj.getLong("timeTrackingId");
				}
				
				
				// Any present userIdList replaces the old list with a new Vector before the array
				// is read. If an element is not a JSON object, getJSONObject throws, the read ends
				// there, and the new list keeps only the elements added before it.
				if(!jObj.isNull("userIdList")){
					this.userIdList = new Vector();
					JSONArray userIdListJArr = jObj.getJSONArray("userIdList");
					if (userIdListJArr != null){
						for(int i=0; i< userIdListJArr.length(); i++){
							JSONObject uJObj = userIdListJArr.getJSONObject(i);
							if (uJObj != null){
								IdNameDTO idNameDTO = new IdNameDTO();
								idNameDTO.fromJson(uJObj);
								userIdList.add(idNameDTO);
							}
						}
					}
				}
			}catch(org.json.JSONException e){
				
			}
		}
	}


	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public String getCustomActivityTypeName() {
		return customActivityTypeName;
	}

	public void setCustomActivityTypeName(String customActivityTypeName) {
		this.customActivityTypeName = customActivityTypeName;
	}

	public long getCustomActivityTypeId() {
		return customActivityTypeId;
	}

	public void setCustomActivityTypeId(long customActivityTypeId) {
		this.customActivityTypeId = customActivityTypeId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}


	public Vector getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(Vector userIdList) {
		this.userIdList = userIdList;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getTimeTransactionType() {
		return timeTransactionType;
	}

	public void setTimeTransactionType(int timeTransactionType) {
		this.timeTransactionType = timeTransactionType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public long getTimeTrackingId() {
		return timeTrackingId;
	}

	public void setTimeTrackingId(long timeTrackingId) {
		this.timeTrackingId = timeTrackingId;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
