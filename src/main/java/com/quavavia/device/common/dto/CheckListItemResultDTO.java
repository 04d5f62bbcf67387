package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DTO containing result of checklist action item.
 * 
 */
public class CheckListItemResultDTO extends BaseDTO {

   private static final long serialVersionUID = 973439987694805821L;

   private long checkListItemResultId;
   private long checkListItemId;
   private long userId;
   private long timestamp;
   private long geoTagId;
   private int resultEntityTypeId;
   private long resultEntityId;
   private String resultString;
   
	/**
	 * @return checkListItemResultId
	 */
	public long getCheckListItemResultId() {
		return checkListItemResultId;
	}

	/**
	 * Saves checkListItemResultId in this CheckListItemResultDTO
	 *        
	 * @param checkListItemResultId
	 */

	public void setCheckListItemResultId(long checkListItemResultId) {
		this.checkListItemResultId = checkListItemResultId;
	}

	/**
	 * @return checkListItemId
	 */
	public long getCheckListItemId() {
		return checkListItemId;
	}

	/**
	 * Saves checkListItemId in this CheckListItemResultDTO
	 *        
	 * @param checkListItemId
	 */

	public void setCheckListItemId(long checkListItemId) {
		this.checkListItemId = checkListItemId;
	}

	/**
	 * @return userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * Saves userId in this CheckListItemResultDTO
	 * 
	 * @param userId
	 */

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	/**
	 * @return timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Saves timestamps in this CheckListItemResultDTO
	 * 
	 * @param timestamp
	 */

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return resultEntityId
	 */
	public long getResultEntityId() {
		return resultEntityId;
	}

	/**
	 * Saves resultEntityId in this CheckListItemResultDTO
	 * 
	 * @param resultEntityId
	 */
	
	public void setResultEntityId(long resultEntityId) {
		this.resultEntityId = resultEntityId;
	}	
	
	/**
	 * @return resultEntityTypeId
	 */
	public int getResultEntityTypeId() {
		return resultEntityTypeId;
	}

	/**
	 * Saves resultEntityTypeId in this CheckListItemResultDTO
	 * 
	 * @param resultEntityTypeId
	 */
	
	public void setResultEntityTypeId(int resultEntityTypeId) {
		this.resultEntityTypeId = resultEntityTypeId;
	}

	/**
	 * @return resultString
	 */
	public String getResultString() {
		return resultString;
	}

	/**
	 * Saves resultString in this CheckListItemResultDTO
	 * 
	 * @param resultString
	 */
	
	public void setResultString(String resultString) {
		this.resultString = resultString;
	}
	
	/**
	 * @return geoTagId
	 */
	public long getGeoTagId() {
		return geoTagId;
	}

	/**
	 * Saves geoTagId in this CheckListItemResultDTO
	 * 
	 * @param geoTagId
	 */
	
	public void setGeoTagId(long geoTagId) {
		this.geoTagId = geoTagId;
	}		

	/**
	 * Populate CheckListItemResultDTO from json object which contains check list item result data
	 *
	 * @param jObj
	 *        Json object
	 */
	public void fromJson(JSONObject jObj) {

		// A null object returns at once and leaves every field as it was.
		if (jObj == null) {
			return;
		}

		// A JSONException ends parsing silently. Fields read earlier keep new values and later
		// ones keep their old values.
		try {
			// Missing or JSON-null keys keep the current value. On a fresh instance that means
			// zero for numbers and null for resultString.
			if (!jObj.isNull("checkListItemResultId")) {
				this.checkListItemResultId = jObj.getLong("checkListItemResultId");
			}

			if (!jObj.isNull("checkListItemId")) {
				this.checkListItemId = jObj.getLong("checkListItemId");
			}

			if (!jObj.isNull("userId")) {
				this.userId = jObj.getLong("userId");
			}

			if (!jObj.isNull("timestamp")) {
				this.timestamp = jObj.getLong("timestamp");
			}

			if (!jObj.isNull("resultEntityId")) {
				this.resultEntityId = jObj.getLong("resultEntityId");
			}

			if (!jObj.isNull("resultEntityTypeId")) {
				this.resultEntityTypeId = jObj.getInt("resultEntityTypeId");
			}

			if (!jObj.isNull("resultString")) {
				this.resultString = jObj.getString("resultString");
			}

			if (!jObj.isNull("geoTagId")) {
				this.geoTagId = jObj.getLong("geoTagId");
			}						

		} catch (JSONException e) {
		}
	}
	
	/**
	 * Convert this DTO to Json string
	 *
	 * @return Json string
	 */
	public String toJson() {
		// Gson uses field names as keys, matching what fromJson reads, so all eight fields here
		// round-trip. Inherited BaseDTO fields, geoTag included, are written but never read back.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
