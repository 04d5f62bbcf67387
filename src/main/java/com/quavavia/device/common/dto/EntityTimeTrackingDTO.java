/*
 * Records a span of time a user spent on an entity, with start and end values, activity type,
 * status, notes, a billable flag and a list of exception records, and converts it to JSON and
 * back. Text input goes through fromJson(String), which parses it and hands the object to
 * fromJson(JSONObject). There each present key updates one field, and exception records are parsed
 * by TimeTrackingExceptionDTO.fromJson. Three static helpers read typed values from a string map
 * with a fallback, and getHashCodeForId derives an int from the id, time and type fields.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;
import com.quavavia.device.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityTimeTrackingDTO extends BaseDTO {

    private static final long serialVersionUID = 973756756425821L;

    private long entityId;
    private int entityTypeId;

    private long userId;

    private long startTime;
    private long endTime;
    private String userName;
    private long statusId;

    private String status;

    private long customActivityTypeId;
    private String customActivityTypeApiName;
    private String customActivityTypeName;

    private String notes;
    private boolean billable;

    private long entityTimeTrackingId;

    private List<TimeTrackingExceptionDTO> timeTrackingExceptionList;
    /**
     * Starts at 0 and is replaced only when the JSON carries exceptionDataFlag; this class does
     * not interpret its values.
     */
    private int exceptionDataFlag = 0;

    public String toJson() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }

    /**
     * Null, empty or unparsable text leaves the object unchanged, and the parse error is dropped
     * silently.
     */
    public void fromJson(String jsonString) {
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonString);
                fromJson(json);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Updates in place, so missing or null keys keep their current values. A JSONException stops
     * the rest of the reading without any report. Fields read before the bad key are set, and
     * later ones, including the exception list, keep their old values.
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {

                if (!json.isNull("entityId")) {
                    this.entityId = json.getLong("entityId");
                }
                if (!json.isNull("entityTypeId")) {
                    this.entityTypeId = json.getInt("entityTypeId");
                }
                if (!json.isNull("entityTimeTrackingId")) {
                    this.entityTimeTrackingId = json.getLong("entityTimeTrackingId");
                }

                if (!json.isNull("userId")) {
                    this.userId = json.getLong("userId");
                }
                if (!json.isNull("startTime")) {
                    this.startTime = json.getLong("startTime");
                }
                if (!json.isNull("endTime")) {
                    this.endTime = json.getLong("endTime");
                }

                if (!json.isNull("userName")) {
                    this.userName = json.getString("userName");
                }

                if (!json.isNull("customActivityTypeName")) {
                    this.customActivityTypeName = json.getString("customActivityTypeName");
                }

                if (!json.isNull("customActivityTypeApiName")) {
                    this.customActivityTypeApiName = json.getString("customActivityTypeApiName");
                }

                if (!json.isNull("customActivityTypeId")) {
                    this.customActivityTypeId = json.getLong("customActivityTypeId");
                }

                if (!json.isNull("notes")) {
                    this.notes = json.getString("notes");
                }

                if (!json.isNull("billable")) {
                    // org.json's getBoolean accepts a JSON boolean or the strings "true" and
                    // "false" in any case. Anything else, such as the number 1, throws and ends
                    // the parse here.
                    this.billable = json.getBoolean("billable");
                }

                if (!json.isNull("exceptionDataFlag")) {
                    this.exceptionDataFlag = json.getInt("exceptionDataFlag");
                }

                if (!json.isNull("statusId")) {
                    this.statusId = json.getLong("statusId");
                }

                if (!json.isNull("status")) {
                    this.status = json.getString("status");
                }

                // Replaced whenever parsing gets this far, so a JSON without
                // timeTrackingExceptionList leaves an empty list and drops any list set before.
                this.timeTrackingExceptionList = new ArrayList<TimeTrackingExceptionDTO>();
                if (!json.isNull("timeTrackingExceptionList")) {
                    JSONArray exceptionJson = json.getJSONArray("timeTrackingExceptionList");

                    if (exceptionJson != null) {
                        for (int i = 0; i < exceptionJson.length(); i++) {
                            // An element that is not an object throws and ends the loop, keeping
                            // the records already added.
                            JSONObject exception = exceptionJson.getJSONObject(i);

                            if (exception != null) {
                                TimeTrackingExceptionDTO timeTrackingException = new TimeTrackingExceptionDTO();
                                timeTrackingException.fromJson(exception);

                                timeTrackingExceptionList.add(timeTrackingException);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * @return the entityId
     */
    public long getEntityId() {
        return entityId;
    }

    /**
     * @param entityId
     *            the entityId to set
     */
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    /**
     * @return the entityTypeId
     */
    public int getEntityTypeId() {
        return entityTypeId;
    }

    /**
     * @param entityTypeId
     *            the entityTypeId to set
     */
    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    /**
     * @return the entityTimeTrackingId
     */
    public long getEntityTimeTrackingId() {
        return entityTimeTrackingId;
    }

    /**
     * @param entityTimeTrackingId
     *            the entityTimeTrackingId to set
     */
    public void setEntityTimeTrackingId(long entityTimeTrackingId) {
        this.entityTimeTrackingId = entityTimeTrackingId;
    }

    /**
     * @return the userId
     */
    public long getUserId() {
        return userId;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime
     *            the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @param endTime
     *            the endTime to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName
     *            the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomActivityTypeName() {
        return customActivityTypeName;
    }

    public void setCustomActivityTypeName(String customActivityTypeName) {
        this.customActivityTypeName = customActivityTypeName;
    }

    public String getCustomActivityTypeApiName() {
        return customActivityTypeApiName;
    }

    public void setCustomActivityTypeApiName(String customActivityTypeApiName) {
        this.customActivityTypeApiName = customActivityTypeApiName;
    }

    /**
     * @return the customActivityTypeId
     */
    public long getCustomActivityTypeId() {
        return customActivityTypeId;
    }

    /**
     * @param customActivityTypeId
     *            the customActivityTypeId to set
     */
    public void setCustomActivityTypeId(long customActivityTypeId) {
        this.customActivityTypeId = customActivityTypeId;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isBillable() {
        return billable;
    }

    public void setBillable(boolean billable) {
        this.billable = billable;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getExceptionDataFlag() {
        return exceptionDataFlag;
    }

    public void setExceptionDataFlag(int exceptionDataFlag) {
        this.exceptionDataFlag = exceptionDataFlag;
    }

    /**
     * @return the timeTrackingExceptionList
     */
    public List<TimeTrackingExceptionDTO> getTimeTrackingExceptionList() {
        return timeTrackingExceptionList;
    }

    /**
     * @param timeTrackingExceptionList
     *            the timeTrackingExceptionList to set
     */
    public void setTimeTrackingExceptionList(List<TimeTrackingExceptionDTO> timeTrackingExceptionList) {
        this.timeTrackingExceptionList = timeTrackingExceptionList;
    }

    /**
     * containsKey is checked rather than a null result, so a key present with a null value returns
     * null instead of defaultValue. A null map returns defaultValue.
     */
    public static String getStringOption(Map<String, String> options, String key, String defaultValue) {

        if (options != null && options.containsKey(key)) {
            return options.get(key);
        }

        return defaultValue;
    }

    /**
     * Unlike getStringOption, a key mapped to null falls back to defaultValue. A present value is
     * converted by StringUtil.getLongValue, which also receives the default.
     */
    public static long getLongOption(Map<String, String> options, String key, long defaultValue) {

        if (options != null && options.containsKey(key)) {
            String value = options.get(key);
            if (value != null) {
                return StringUtil.getLongValue(value, defaultValue);
            }
        }

        return defaultValue;
    }

    /**
     * Only the exact string "Y" gives true; "y", "yes", "true" and an empty string all give false
     * rather than the default. The default is used only for a null map, a missing key or a null
     * value.
     */
    public static boolean getBooleanOption(Map<String, String> options, String key, boolean defaultValue) {

        if (options != null && options.containsKey(key)) {
            String value = options.get(key);
            if (value != null) {
                return value.equals("Y") ? true : false;
            }
        }

        return defaultValue;
    }

    /**
     * Each fold (x ^ (x >>> 32)) reduces a long to an int the same way Long.hashCode does. Later
     * positive fields overwrite the running value, so the result is the fold of
     * customActivityTypeId if that is positive, else of endTime, else of startTime. Only when all
     * three are 0 or less does the result become the fold of entityId, or of the clock when
     * entityId is not positive, plus 7 times a positive entityTypeId. With entityId 5,
     * entityTypeId 3 and no times or activity type, the result is 5 + 21 = 26.
     */
    public int getHashCodeForId() {
        long now = System.currentTimeMillis();
        int hash = (int) (now ^ (now >>> 32));

        if (entityId > 0) {
            hash = (int) (entityId ^ (entityId >>> 32));
        }

        if (entityTypeId > 0) {
            hash = hash + 7 * entityTypeId;
        }

        if (startTime > 0) {
            hash = (int) (startTime ^ (startTime >>> 32));
        }

        if (endTime > 0) {
            hash = (int) (endTime ^ (endTime >>> 32));
        }

        if (customActivityTypeId > 0) {
            hash = (int) (customActivityTypeId ^ (customActivityTypeId >>> 32));
        }

        return hash;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
