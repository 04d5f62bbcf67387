package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.AssetMaintenanceDTO;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

/**
 * Parcelable implementation of an asset maintenance service instance.
 * The assetMaintenanceServiceId is the key; the maintenanceServiceTypeId
 * identifies the type of maintenance service.
 */
public class ParcelableAssetMaintenance implements Parcelable {
    private int frequencyTypeId = 0;
    // the most recent date this type of service was performed
    private long lastMaintenanceDate = 0;

    private int intervalDays;
    private int warningDayCount;
    private int tardyDayCount;
    // type ID of the maintenance service
    private long maintenanceServiceTypeId;
    // asset Id maintenance Service
    private long assetId;

    private long assetMaintenanceServiceId;

    /**
     * All fields stay zero, so getDaysSinceMaintenance treats an instance built here as having no
     * last maintenance date.
     */
    public ParcelableAssetMaintenance() {;}
    /**
     * Builds the instance from a DTO.
     * @param emp the source DTO
     */
    public ParcelableAssetMaintenance(AssetMaintenanceDTO emp) {
        this.frequencyTypeId = emp.getFrequencyTypeId();
        this.lastMaintenanceDate = emp.getLastMaintenanceDate();
        this.intervalDays = emp.getIntervalDays();
        this.warningDayCount = emp.getWarningDayCount();
        this.tardyDayCount = emp.getTardyDayCount();
        this.maintenanceServiceTypeId = emp.getMaintenanceServiceTypeId();
        this.assetId = emp.getAssetId();
        this.assetMaintenanceServiceId = emp.getAssetMaintenanceServiceId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, because
        // Parcel stores values by position, not by name.
        out.writeInt(frequencyTypeId);
        out.writeLong(lastMaintenanceDate);
        out.writeInt(intervalDays);
        out.writeInt(warningDayCount);
        out.writeInt(tardyDayCount);
        out.writeLong(maintenanceServiceTypeId);
        out.writeLong(assetId);
        out.writeLong(assetMaintenanceServiceId);
    }

    public ParcelableAssetMaintenance(Parcel in) {
        // Reads in the same order writeToParcel writes. Reordering either side alone shifts every
        // later field.
        this.frequencyTypeId = in.readInt();
        this.lastMaintenanceDate = in.readLong();
        this.intervalDays = in.readInt();
        this.warningDayCount = in.readInt();
        this.tardyDayCount = in.readInt();
        this.maintenanceServiceTypeId = in.readLong();
        this.assetId = in.readLong();
        this.assetMaintenanceServiceId = in.readLong();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<ParcelableAssetMaintenance> CREATOR = new Creator<ParcelableAssetMaintenance>() {

        @Override
        public ParcelableAssetMaintenance createFromParcel(Parcel source) {
            return new ParcelableAssetMaintenance(source);
        }

        @Override
        public ParcelableAssetMaintenance[] newArray(int size) {
            return new ParcelableAssetMaintenance[size];
        }
    };

    /**
     * Copies the same eight fields as the DTO constructor. A new field must be added here, there,
     * and in both parcel methods.
     */
    public AssetMaintenanceDTO convertToDTO() {
        AssetMaintenanceDTO infoDTO = new AssetMaintenanceDTO();
        infoDTO.setAssetId(assetId);
        infoDTO.setTardyDayCount(tardyDayCount);
        infoDTO.setWarningDayCount(warningDayCount);
        infoDTO.setIntervalDays(intervalDays);
        infoDTO.setFrequencyTypeId(frequencyTypeId);
        infoDTO.setLastMaintenanceDate(lastMaintenanceDate);
        infoDTO.setMaintenanceServiceTypeId(maintenanceServiceTypeId);
        infoDTO.setAssetMaintenanceServiceId(assetMaintenanceServiceId);
        return infoDTO;
    }

    /**
     * @return the frequencyTypeId
     */
    public int getFrequencyTypeId() {
        return frequencyTypeId;
    }

    /**
     * @param frequencyTypeId the frequencyTypeId to set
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
     * @param lastMaintenanceDate the lastMaintenanceDate to set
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
     * @param intervalDays the intervalDays to set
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
     * @param warningDayCount the warningDayCount to set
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
     * @param tardyDayCount the tardyDayCount to set
     */
    public void setTardyDayCount(int tardyDayCount) {
        this.tardyDayCount = tardyDayCount;
    }

    public long getMaintenanceServiceTypeId() {
        return maintenanceServiceTypeId;
    }

    public void setMaintenanceServiceTypeId(long maintenanceServiceTypeId) {
        this.maintenanceServiceTypeId = maintenanceServiceTypeId;
    }

    /**
     * @return the assetId
     */
    public long getAssetId() {
        return assetId;
    }
    /**
     * @param assetId The Asset Id to set
     */
    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }
    
    public long getAssetMaintenanceServiceId() {
        return assetMaintenanceServiceId;
    }
    public void setAssetMaintenanceServiceId(long assetMaintenanceServiceId) {
        this.assetMaintenanceServiceId = assetMaintenanceServiceId;
    }

    /**
     * This returns the days since the last maintenance.
     * When no last maintenance date is set, it counts as one day past the tardy count.
     * @return the days since the last maintenance
     */
    public int getDaysSinceMaintenance() {
        int IntDaysLeft = 0;
        // A date of zero or below means none is recorded. With intervalDays 30 and tardyDayCount
        // 5, this gives 6 days since, so 24 days are left.
        if ( getLastMaintenanceDate() <= 0L){
            // then just set days since as tardy
            IntDaysLeft = getTardyDayCount() + 1;
        } else {
            // Counts calendar days from the last maintenance time up to now, with the current time
            // taken in epoch milliseconds.
            IntDaysLeft = SimpleDateUtil.getNumberOfCalendarDays( getLastMaintenanceDate(), System.currentTimeMillis() );
        }
        return IntDaysLeft;
    }

    /**
     * Test if this is tardy or not.
     * @return true if tardy
     */
    public boolean isTardy() {
        // tardy when the days left in the interval are fewer than getTardyDayCount()
        int IntDaysLeft = getDaysSinceMaintenance();
        // iDaysSinceService holds the days left in the interval and goes negative once overdue.
        // With intervalDays 30, 26 days since and tardyDayCount 5, 4 days are left, so this
        // returns true.
        int iDaysSinceService = getIntervalDays() - IntDaysLeft;
        return iDaysSinceService < getTardyDayCount();
    }

    /**
     * This returns the whether it is in the warning zone or not.
     * @return true if in the warning zone
     */
    public boolean isWarning() {
        int IntDaysLeft = getDaysSinceMaintenance();
        // Same days-left figure as isTardy. With intervalDays 30, 20 days since and
        // warningDayCount 14, 10 days are left, so this returns true.
        int iDaysSinceService = getIntervalDays() - IntDaysLeft;
        return iDaysSinceService < getWarningDayCount();
    }

    /**
     * This method returns the current status for displaying purposes only.
     * Do not count on this to calculate anything.
     * @return early [1], warning [2], tardy [3]
     */
    public int getStatus() {
        int status;
        // Tardy is checked first, so an item that is both tardy and inside the warning range shows
        // 3.
        if (isTardy()) {
            status = AssetMaintenanceDTO.MAINTENANCE_STATUS_RED;
        } else if (isWarning()) {
            // warning is inside of interval and less than warning days
            status = AssetMaintenanceDTO.MAINTENANCE_STATUS_YELLOW;
        } else {
            // early means there's still time left before the warning range kicks in
            status = AssetMaintenanceDTO.MAINTENANCE_STATUS_GREEN;
        }
        return status;
    }
}
