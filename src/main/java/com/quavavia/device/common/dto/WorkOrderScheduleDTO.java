/*
 * Carries one schedule entry of a work order (its id, the work order id, a schedule date and a
 * duration, all as longs) and converts it to and from JSON. fromJson reads the four keys from an
 * org.json object, and toJson lets Gson write the same field names, so output from toJson can be
 * fed back into fromJson.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderScheduleDTO extends BaseDTO {

    private long workOrderScheduleId;
    private long workOrderId;
    private long scheduleDate;
    private long duration;

    /**
     * Serializes all four instance fields by reflection, using a new Gson on each call.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public long getWorkOrderScheduleId() {
        return workOrderScheduleId;
    }

    public void setWorkOrderScheduleId(long workOrderScheduleId) {
        this.workOrderScheduleId = workOrderScheduleId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public long getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(long scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {

        // A null object is ignored, and missing or null keys keep current values. A value that
        // getLong cannot convert ends parsing through the empty catch, so later keys stay
        // unchanged; for example, scheduleDate and duration after a bad workOrderScheduleId.
        if (jsonObject != null)
            try {
                if (!jsonObject.isNull("workOrderId"))
                    this.workOrderId = jsonObject.getLong("workOrderId");

                if (!jsonObject.isNull("workOrderScheduleId"))
                    this.workOrderScheduleId = jsonObject
                            .getLong("workOrderScheduleId");

                if (!jsonObject.isNull("scheduleDate"))
                    this.scheduleDate = jsonObject.getLong("scheduleDate");

                if (!jsonObject.isNull("duration"))
                    this.duration = jsonObject.getLong("duration");
            } catch (JSONException jsonException) {

            }

    }
}
