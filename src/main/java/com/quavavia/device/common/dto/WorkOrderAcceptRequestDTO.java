/*
 * Carries one work-order accept request: the work order and user ids, the request's own id, a
 * status code and three date values held as long. Only fromJson(JSONObject) fills it from data. It
 * assigns fields directly, except userId, which goes through setUserId.
 */
package com.quavavia.device.common.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderAcceptRequestDTO extends BaseDTO {
    
    private long workOrderId;
    private long userId;
    private long workOrderAcceptRequestId;
    /**
     * Plain int code; no values for it are defined or checked here.
     */
    private int statusId;
    private long createdDate;
    private long modifiedDate;
    private long acceptedDate;
    
    public WorkOrderAcceptRequestDTO() {
		super();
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
    
    public long getWorkOrderAcceptRequestId() {
        return workOrderAcceptRequestId;
    }
    
    public void setWorkOrderAcceptRequestId(long workOrderAcceptRequestId) {
        this.workOrderAcceptRequestId = workOrderAcceptRequestId;
    }

    public int getStatusId() {
      return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public long getCreatedDate() {
        return createdDate;
    }
    
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getAcceptedDate() {
        return acceptedDate;
    }

    public void setAcceptedDate(long acceptedDate) {
        this.acceptedDate = acceptedDate;
    }

    /**
     * Reads keys in field order and skips any that are missing or null. Every field on a fresh
     * instance is 0, so a skipped key cannot be told apart from a real 0. A JSONException ends the
     * copy: a non-numeric "statusId" leaves both ids and the request id set but all three dates
     * unchanged.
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
                if (!jsonObject.isNull("workOrderAcceptRequestId")) {
                    this.workOrderAcceptRequestId = jsonObject.getLong("workOrderAcceptRequestId");
                }
                if (!jsonObject.isNull("statusId")) {
                    this.statusId = jsonObject.getInt("statusId");
                }
                if (!jsonObject.isNull("createdDate")) {
                    this.createdDate = jsonObject.getLong("createdDate");
                }
                if (!jsonObject.isNull("modifiedDate")) {
                    this.modifiedDate = jsonObject.getLong("modifiedDate");
                }
                if (!jsonObject.isNull("acceptedDate")) {
                    this.acceptedDate = jsonObject.getLong("acceptedDate");
                }
            } catch (JSONException e) {
                // malformed JSON is ignored
            }
        }
        
    }

}
