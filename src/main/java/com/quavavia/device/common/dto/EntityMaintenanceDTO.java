package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maintenance schedule of one entity for one service type, read with org.json and written with
 * Gson.
 */
public class EntityMaintenanceDTO extends BaseDTO {

    /**
     * Status codes 1 to 3. Gson skips static fields, so these never appear in toJson output.
     */
    public static final int MAINTENANCE_STATUS_GREEN = 1;
    public static final int MAINTENANCE_STATUS_YELLOW = 2;
    public static final int MAINTENANCE_STATUS_RED = 3;

    private int frequencyTypeId;
    private long lastMaintenanceDate;
    private int intervalDays;
    private int warningDayCount;
    private int tardyDayCount;
    private long maintenanceServiceTypeId;
    private long entityId;
    private long entityReferenceId;
    private int entityTypeId;
    private long entityMaintenanceServiceId;

    /**
     * @return the frequencyTypeId
     */
    public int getFrequencyTypeId() {
        return frequencyTypeId;
    }

    /**
     * @param frequencyTypeId
     *            the frequencyTypeId to set
     */
    public void setFrequencyTypeId(int frequencyTypeId) {
        this.frequencyTypeId = frequencyTypeId;
    }

    /**
     * @return the lastMaintenanceDate
     */
    public long getLastMaintenanceDate() {
        return lastMaintenanceDate;
    }

    /**
     * @param lastMaintenanceDate
     *            the lastMaintenanceDate to set
     */
    public void setLastMaintenanceDate(long lastMaintenanceDate) {
        this.lastMaintenanceDate = lastMaintenanceDate;
    }

    /**
     * @return the intervalDays
     */
    public int getIntervalDays() {
        return intervalDays;
    }

    /**
     * @param intervalDays
     *            the intervalDays to set
     */
    public void setIntervalDays(int intervalDays) {
        this.intervalDays = intervalDays;
    }

    /**
     * @return the warningDayCount
     */
    public int getWarningDayCount() {
        return warningDayCount;
    }

    /**
     * @param warningDayCount
     *            the warningDayCount to set
     */
    public void setWarningDayCount(int warningDayCount) {
        this.warningDayCount = warningDayCount;
    }

    /**
     * @return the tardyDayCount
     */
    public int getTardyDayCount() {
        return tardyDayCount;
    }

    /**
     * @param tardyDayCount
     *            the tardyDayCount to set
     */
    public void setTardyDayCount(int tardyDayCount) {
        this.tardyDayCount = tardyDayCount;
    }

    /**
     * @return the maintenanceServiceTypeId
     */
    public long getMaintenanceServiceTypeId() {
        return maintenanceServiceTypeId;
    }

    /**
     * @param maintenanceServiceTypeId
     *            the maintenanceServiceTypeId to set
     */
    public void setMaintenanceServiceTypeId(long maintenanceServiceTypeId) {
        this.maintenanceServiceTypeId = maintenanceServiceTypeId;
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
     * @return the entityReferenceId
     */
    public long getEntityReferenceId() {
        return entityReferenceId;
    }

    /**
     * @param entityReferenceId
     *            the entityReferenceId to set
     */
    public void setEntityReferenceId(long entityReferenceId) {
        this.entityReferenceId = entityReferenceId;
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
     * @return the entityMaintenanceServiceId
     */
    public long getEntityMaintenanceServiceId() {
        return entityMaintenanceServiceId;
    }

    /**
     * @param entityMaintenanceServiceId
     *            the entityMaintenanceServiceId to set
     */
    public void setEntityMaintenanceServiceId(long entityMaintenanceServiceId) {
        this.entityMaintenanceServiceId = entityMaintenanceServiceId;
    }

    /**
     * Null input does nothing. Missing or null keys leave the field as it is. Any JSONException is
     * caught without logging, so a bad value stops reading at that key, and every later key in
     * this order is ignored.
     */
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                if (!json.isNull("frequencyTypeId")) {
                    this.frequencyTypeId = json.getInt("frequencyTypeId");
                }
                if (!json.isNull("lastMaintenanceDate")) {
                    this.lastMaintenanceDate = json.getLong("lastMaintenanceDate");
                }
                if (!json.isNull("intervalDays")) {
                    this.intervalDays = json.getInt("intervalDays");
                }
                if (!json.isNull("warningDayCount")) {
                    this.warningDayCount = json.getInt("warningDayCount");
                }
                if (!json.isNull("tardyDayCount")) {
                    this.tardyDayCount = json.getInt("tardyDayCount");
                }
                if (!json.isNull("maintenanceServiceTypeId")) {
                    // Read with getLong into a long field, as are entityId, entityReferenceId and
                    // entityMaintenanceServiceId below. These keys may therefore hold long-sized
                    // values.
                    this.maintenanceServiceTypeId = json.getLong("maintenanceServiceTypeId");
                }
                if (!json.isNull("entityId")) {
                    this.entityId = json.getLong("entityId");
                }
                if (!json.isNull("entityReferenceId")) {
                    this.entityReferenceId = json.getLong("entityReferenceId");
                }
                if (!json.isNull("entityTypeId")) {
                    this.entityTypeId = json.getInt("entityTypeId");
                }
                if (!json.isNull("entityMaintenanceServiceId")) {
                    this.entityMaintenanceServiceId = json.getLong("entityMaintenanceServiceId");
                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * Gson writes the instance fields under their Java names. Those are the same keys fromJson
     * reads, so toJson output is accepted by fromJson.
     */
    public String toJson() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }
}
