/*
 * Records one assignment of a work order to a user, with the user's name and an assign date held
 * as long. fromJson(JSONObject) copies the present keys, userId through its setter and the rest
 * directly, and toJson serializes every field through Gson.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderAssignDTO extends BaseDTO {

    private long workOrderAssignId;
    private long workOrderId;
    private long userId;
    private String username;
    private long assignDate;

    public WorkOrderAssignDTO() {
        super();
    }
    
    public long getWorkOrderAssignId() {
        return workOrderAssignId;
    }

    public void setWorkOrderAssignId(long workOrderAssignId) {
        this.workOrderAssignId = workOrderAssignId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername( String username ) {
        this.username = username;
    }

    public long getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(long assignDate) {
        this.assignDate = assignDate;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public long getUserId() {
        return userId;
    }
    
    public void setUserId(long userId) {
        this.userId = userId;
    }

	/**
	 * Gson skips null fields by default, so an unset username is left out of the output rather
	 * than written as null.
	 */
	public String toJson() {
		
		Gson gson = new Gson();

		return gson.toJson(this);
	}

    /**
     * Missing or null keys keep the current values. A wrong-typed value stops the copy at that
     * key: a text "assignDate" keeps the ids already read but never reads username.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull("workOrderId")) {
                    this.workOrderId = jsonObject.getLong("workOrderId");
                }
                if (!jsonObject.isNull("userId")) {
                    this.setUserId(jsonObject.getLong("userId"));
                }
                if (!jsonObject.isNull("workOrderAssignId")) {
                    this.workOrderAssignId = jsonObject.getLong("workOrderAssignId");
                }
                if (!jsonObject.isNull("assignDate")) {
                    this.assignDate = jsonObject.getLong("assignDate");
                }
                if (!jsonObject.isNull("username")) {
                    this.username = jsonObject.getString("username");
                }
            } catch (JSONException e) {
                // malformed JSON is ignored
            }
        }
        
    }

}
