/*
 * Holds a maintenance schedule for one entity, moves it between Android components as a
 * Parcelable, and converts it to and from EntityMaintenanceDTO. Besides the ten copied values, it
 * derives a status from the days since the last maintenance. getDaysSinceMaintenance feeds isTardy
 * and isWarning, and getStatus ranks those two into 3, 2 or 1. Each status check reads the current
 * clock. writeToParcel and the Parcel constructor must keep the same ten-field order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityMaintenanceDTO;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

public class ParcelableEntityMaintenance implements Parcelable {

    /**
     * Identifier of this maintenance record. It is copied unchanged through the DTO and the
     * Parcel.
     */
    private long entityMaintenanceServiceId;
    /**
     * references the id of a particular entity
     */
    private long entityId;
    /**
     * the id which determines which entity type this references
     */
    private int entityTypeId;
    /**
     * references a specific product, or class of product or application
     */
    private long entityReferenceId;
    /**
     * the most recent date this maintenance was complete
     */
    private long lastMaintenanceDate;
    /**
     * the interval number of days until this is to be maintained again.
     */
    private int intervalDays;
    /**
     * the type of service that needs to be performed.
     */
    private long maintenanceServiceTypeId;
    /**
     * period, list of day count that when this event occurs, a warning should be flagged
     */
    private int warningDayCount;
    /**
     * Threshold on the days remaining in the interval. isTardy reports true once the remaining
     * days fall below this count.
     */
    private int tardyDayCount;
    /**
     * Flag indicating if this is recurring even (i.e. annually) or only occurs once
     */
    private int frequencyTypeId;

    public ParcelableEntityMaintenance() {
    }

    /**
     * Copies all ten values from the DTO. A null dto fails on the first getter.
     */
    public ParcelableEntityMaintenance(EntityMaintenanceDTO dto) {
        frequencyTypeId = dto.getFrequencyTypeId();
        lastMaintenanceDate = dto.getLastMaintenanceDate();
        intervalDays = dto.getIntervalDays();
        warningDayCount = dto.getWarningDayCount();
        tardyDayCount = dto.getTardyDayCount();
        maintenanceServiceTypeId = dto.getMaintenanceServiceTypeId();
        entityId = dto.getEntityId();
        entityReferenceId = dto.getEntityReferenceId();
        entityTypeId = dto.getEntityTypeId();
        entityMaintenanceServiceId = dto.getEntityMaintenanceServiceId();
    }

    /**
     * Writes in this fixed order, starting with frequencyTypeId and ending with
     * entityMaintenanceServiceId. The Parcel constructor reads the same sequence, so any added
     * field must go into both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(frequencyTypeId);
        dest.writeLong(lastMaintenanceDate);
        dest.writeInt(intervalDays);
        dest.writeInt(warningDayCount);
        dest.writeInt(tardyDayCount);
        dest.writeLong(maintenanceServiceTypeId);
        dest.writeLong(entityId);
        dest.writeLong(entityReferenceId);
        dest.writeInt(entityTypeId);
        dest.writeLong(entityMaintenanceServiceId);
    }

    /**
     * Reads the ten values in the order writeToParcel wrote them. Mixing int and long reads out of
     * order would misalign every later field.
     */
    public ParcelableEntityMaintenance(Parcel in) {
        frequencyTypeId = in.readInt();
        lastMaintenanceDate = in.readLong();
        intervalDays = in.readInt();
        warningDayCount = in.readInt();
        tardyDayCount = in.readInt();
        maintenanceServiceTypeId = in.readLong();
        entityId = in.readLong();
        entityReferenceId = in.readLong();
        entityTypeId = in.readInt();
        entityMaintenanceServiceId = in.readLong();
    }

    /**
     * Android factory that rebuilds instances through the Parcel constructor. newArray returns
     * null slots.
     */
    public static final Creator<ParcelableEntityMaintenance> CREATOR = new Creator<ParcelableEntityMaintenance>() {
        @Override
        public ParcelableEntityMaintenance createFromParcel(Parcel in) {
            return new ParcelableEntityMaintenance(in);
        }

        @Override
        public ParcelableEntityMaintenance[] newArray(int size) {
            return new ParcelableEntityMaintenance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a new DTO with all ten values on each call.
     */
    public EntityMaintenanceDTO convertToDTO() {
        EntityMaintenanceDTO dto = new EntityMaintenanceDTO();

        dto.setEntityId(entityId);
        dto.setEntityReferenceId(entityReferenceId);
        dto.setEntityTypeId(entityTypeId);
        dto.setTardyDayCount(tardyDayCount);
        dto.setWarningDayCount(warningDayCount);
        dto.setIntervalDays(intervalDays);
        dto.setFrequencyTypeId(frequencyTypeId);
        dto.setLastMaintenanceDate(lastMaintenanceDate);
        dto.setMaintenanceServiceTypeId(maintenanceServiceTypeId);
        dto.setEntityMaintenanceServiceId(entityMaintenanceServiceId);

        return dto;
    }

    public int getFrequencyTypeId() {
        return frequencyTypeId;
    }

    public void setFrequencyTypeId(int frequencyTypeId) {
        this.frequencyTypeId = frequencyTypeId;
    }

    public long getLastMaintenanceDate() {
        return lastMaintenanceDate;
    }

    public void setLastMaintenanceDate(long lastMaintenanceDate) {
        this.lastMaintenanceDate = lastMaintenanceDate;
    }

    public int getIntervalDays() {
        return intervalDays;
    }

    public void setIntervalDays(int intervalDays) {
        this.intervalDays = intervalDays;
    }

    public int getWarningDayCount() {
        return warningDayCount;
    }

    public void setWarningDayCount(int warningDayCount) {
        this.warningDayCount = warningDayCount;
    }

    public int getTardyDayCount() {
        return tardyDayCount;
    }

    public void setTardyDayCount(int tardyDayCount) {
        this.tardyDayCount = tardyDayCount;
    }

    public long getMaintenanceServiceTypeId() {
        return maintenanceServiceTypeId;
    }

    public void setMaintenanceServiceTypeId(long maintenanceServiceTypeId) {
        this.maintenanceServiceTypeId = maintenanceServiceTypeId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getEntityReferenceId() {
        return entityReferenceId;
    }

    public void setEntityReferenceId(long entityReferenceId) {
        this.entityReferenceId = entityReferenceId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public long getEntityMaintenanceServiceId() {
        return entityMaintenanceServiceId;
    }

    public void setEntityMaintenanceServiceId(long entityMaintenanceServiceId) {
        this.entityMaintenanceServiceId = entityMaintenanceServiceId;
    }

    /**
     * Counts calendar days from the last maintenance to now. A date of zero or below is treated as
     * never maintained.
     */
    public int getDaysSinceMaintenance() {
        if (getLastMaintenanceDate() <= 0) {
            // Example: intervalDays 30 and tardyDayCount 0 give 31. isTardy then computes 30 − 31
            // = −1, which is below 0, so the result is tardy. In general the remaining days come
            // out as −tardyDayCount − 1, which is below tardyDayCount whenever tardyDayCount is
            // zero or more.
            return getIntervalDays() + getTardyDayCount() + 1; //never maintained: a day count that is always tardy

        } else {
            // The stored date is passed together with System.currentTimeMillis, so the result
            // changes as time passes, even without any change to this object.
            return SimpleDateUtil.getNumberOfCalendarDays(getLastMaintenanceDate(), System.currentTimeMillis());
        }
    }

    /**
     * Tardy when the days remaining in the interval fall below tardyDayCount. Example:
     * intervalDays 30, tardyDayCount 0 and 31 days since maintenance give 30 − 31 = −1 < 0, so the
     * result is true. At exactly 30 days the remainder is 0, which is not below 0, so the result
     * is false.
     */
    public boolean isTardy() {
        int daysSinceMaintenance = getDaysSinceMaintenance();
        return getIntervalDays() - daysSinceMaintenance < getTardyDayCount();
    }

    /**
     * Uses the same remaining-days test against warningDayCount. Example: intervalDays 30,
     * warningDayCount 7 and 25 days since maintenance leave 5 days, and 5 < 7 gives a warning. At
     * 23 days, 7 remain, which is not below 7, so there is no warning.
     */
    public boolean isWarning() {
        int daysSinceMaintenance = getDaysSinceMaintenance();
        return getIntervalDays() - daysSinceMaintenance < getWarningDayCount();
    }

    /**
     * Tardy is checked first, so a record that is both tardy and in warning reports 3. Warning
     * alone gives 2, and everything else gives 1. Each check recomputes the day count from the
     * clock.
     */
    public int getStatus() {
        if (isTardy()) {
            return 3;

        } else if (isWarning()) {
            return 2;

        } else
            return 1;

    }

}
