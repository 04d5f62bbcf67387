/*
 * Records that a work order moved to a status at a given time, and converts it to and from JSON.
 * Identity rests on changeTime alone: equals and hashCode both look only at that field, so in
 * hash-based collections two changes with the same changeTime count as one whatever their work
 * order or status. JSON text enters through fromJson(String), which parses it and passes the
 * object on to fromJson(JSONObject).
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderStatusChangeDTO extends BaseDTO {

    private long workOrderId;
    private long changeTime;
    private long statusId;

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    /**
     * Returns true whenever changeTime matches. For example, two changes at time 1000 with
     * statusId 2 and 5 are equal, and a HashSet keeps only the first of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof WorkOrderStatusChangeDTO)) {
            return false;
        }
        WorkOrderStatusChangeDTO dto = (WorkOrderStatusChangeDTO) obj;
        if (dto.changeTime == changeTime) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new Long(changeTime).hashCode();
    }

    @Override
    public void fromJson(String json) {
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                fromJson(jsonObject);
            } catch (JSONException jsone) {

            }
        }
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Missing or null keys keep current values; if statusId fails conversion, the catch ends
        // parsing and changeTime is never read.
        if (jsonObject != null)
            try {
                if (!jsonObject.isNull("workOrderId"))
                    this.workOrderId = jsonObject.getLong("workOrderId");
                if (!jsonObject.isNull("statusId"))
                    this.statusId = jsonObject.getLong("statusId");
                if (!jsonObject.isNull("changeTime"))
                    this.changeTime = jsonObject.getLong("changeTime");
            } catch (JSONException jsonException) {

            }
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

}
