/*
 * Describes one status event of a work order: the status id, name and label, plus an event time
 * and a change time. It converts that event to and from JSON. fromJson copies each present,
 * non-null key from an org.json object into the same-named field, and toJson lets Gson write those
 * fields back under the same names. So output from toJson can be read back by fromJson without
 * loss.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderStatusEventDTO extends BaseDTO {

    /**
     * Static, so Gson leaves it out of toJson output; it only matters to Java serialization.
     */
    private static final long serialVersionUID = 973439987694805821L;

    private String statusName;
    /**
     * The key is spelled "statusLable" in both fromJson and the Gson output, so incoming JSON must
     * use that exact spelling.
     */
    private String statusLable;
    private long statusId;
    private long eventTime;
    private long changeTime;

    public String getStatusName() {
        return this.statusName;
    }

    public String getStatusLable() {
        return this.statusLable;
    }

    public long getStatusId() {
        return this.statusId;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public long getChangeTime() {
        return this.changeTime;
    }

    public void setStatusName(final String value) {
        this.statusName = value;
    }

    public void setStatusLable(final String value) {
        this.statusLable = value;
    }

    public void setStatusId(final long value) {
        this.statusId = value;
    }

    public void setEventTime(final long value) {
        this.eventTime = value;
    }

    public void setChangeTime(final long value) {
        this.changeTime = value;
    }

    /**
     * Reads statusName, statusId, statusLable, eventTime and changeTime in that order. A missing
     * or null key leaves its field as it was. A value that cannot be converted stops parsing
     * silently, so after a bad statusId the label and both times stay unchanged.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null)
            try {
                if (!jsonObject.isNull("statusName"))
                    this.statusName = jsonObject.getString("statusName");

                if (!jsonObject.isNull("statusId"))
                    this.statusId = jsonObject.getLong("statusId");

                if (!jsonObject.isNull("statusLable"))
                    this.statusLable = jsonObject.getString("statusLable");

                if (!jsonObject.isNull("eventTime"))
                    this.eventTime = jsonObject.getLong("eventTime");

                if (!jsonObject.isNull("changeTime"))
                    this.changeTime = jsonObject.getLong("changeTime");
            } catch (JSONException jsonException) {

            }
    }

    /**
     * Uses a new Gson on each call; default settings leave a null statusName or statusLable out of
     * the output, which fromJson reads as no change.
     */
    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
