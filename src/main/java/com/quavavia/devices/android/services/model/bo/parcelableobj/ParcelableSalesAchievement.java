/*
 * Carries one sales achievement record across Android component or process boundaries as a
 * Parcelable: three ids, achieved and target amounts, a from/to pair held as longs, and two int
 * type codes. An instance is built from a SalesAchievementDTO, or built empty and filled through
 * setters. writeToParcel flattens it, and CREATOR rebuilds it through the private Parcel
 * constructor, so those two must always change together.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.SalesAchievementDTO;

public class ParcelableSalesAchievement implements Parcelable {
    private long salesAchievementId;
    private long userId;
    private long salesTargetId;
    private double achievement;
    private double target;
    private long fromDate;
    private long toDate;
    private int kpiType;
    private int timeType;

    public ParcelableSalesAchievement() {
    }

    /**
     * Copies each DTO value one to one. dto must be non-null, since the first getter call
     * dereferences it.
     */
    public ParcelableSalesAchievement(SalesAchievementDTO dto) {
        this.salesAchievementId = dto.getSalesAchievementId();
        this.userId = dto.getUserId();
        this.salesTargetId = dto.getSalesTargetId();
        this.achievement = dto.getAchievement();
        this.target = dto.getTarget();
        this.fromDate = dto.getFromDate();
        this.toDate = dto.getToDate();
        this.kpiType = dto.getKpiType();
        this.timeType = dto.getTimeType();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the three id longs, then fromDate and toDate, then the two doubles,
        // then the two ints, which is not the declaration order. The Parcel constructor reads in
        // exactly this sequence, because a Parcel matches values by position only. Swapping
        // achievement and target here would swap the two amounts on the receiving side.
        dest.writeLong(this.salesAchievementId);
        dest.writeLong(this.userId);
        dest.writeLong(this.salesTargetId);
        dest.writeLong(this.fromDate);
        dest.writeLong(this.toDate);
        dest.writeDouble(this.achievement);
        dest.writeDouble(this.target);
        dest.writeInt(this.kpiType);
        dest.writeInt(this.timeType);
    }

    /**
     * Reached only through CREATOR, and reads each value back in the sequence writeToParcel used.
     */
    private ParcelableSalesAchievement(Parcel in) {
        this.salesAchievementId = in.readLong();
        this.userId = in.readLong();
        this.salesTargetId = in.readLong();
        this.fromDate = in.readLong();
        this.toDate = in.readLong();
        this.achievement = in.readDouble();
        this.target = in.readDouble();
        this.kpiType = in.readInt();
        this.timeType = in.readInt();
    }

    /**
     * Android finds this field by name when unmarshalling, so it must stay public, static and
     * named CREATOR. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ParcelableSalesAchievement> CREATOR
            = new Parcelable.Creator<ParcelableSalesAchievement>() {
        public ParcelableSalesAchievement createFromParcel(Parcel in) {
            return new ParcelableSalesAchievement(in);
        }

        public ParcelableSalesAchievement[] newArray(int size) {
            return new ParcelableSalesAchievement[size];
        }
    };

    public long getSalesAchievementId() {
        return salesAchievementId;
    }

    public void setSalesAchievementId(long salesAchievementId) {
        this.salesAchievementId = salesAchievementId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSalesTargetId() {
        return salesTargetId;
    }

    public void setSalesTargetId(long salesTargetId) {
        this.salesTargetId = salesTargetId;
    }

    public double getAchievement() {
        return achievement;
    }

    public void setAchievement(double achievement) {
        this.achievement = achievement;
    }

    public double getTarget() {
        return target;
    }

    public void setTarget(double target) {
        this.target = target;
    }

    public long getFromDate() {
        return fromDate;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public long getToDate() {
        return toDate;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public int getKpiType() {
        return kpiType;
    }

    public void setKpiType(int kpiType) {
        this.kpiType = kpiType;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }
}
