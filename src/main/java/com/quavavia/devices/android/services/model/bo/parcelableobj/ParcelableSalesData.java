/*
 * Bundles four ParcelableSalesRank values into one Parcelable so they travel together: weekly and
 * monthly top ranks, plus weekly and monthly ranks. writeToParcel writes the nested objects one
 * after another, and the private Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableSalesData implements Parcelable {
    private ParcelableSalesRank weeklyTopRank;
    private ParcelableSalesRank monthlyTopRank;
    private ParcelableSalesRank weeklyRank;
    private ParcelableSalesRank monthlyRank;

    /**
     * Leaves all four ranks null until their setters are called.
     */
    public ParcelableSalesData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each value's class name ahead of its contents, and stores a null
        // marker for an unset rank. The four calls must keep the order the Parcel constructor
        // reads in, or ranks land in the wrong fields.
        dest.writeParcelable(this.weeklyTopRank, flags);
        dest.writeParcelable(this.monthlyTopRank, flags);
        dest.writeParcelable(this.weeklyRank, flags);
        dest.writeParcelable(this.monthlyRank, flags);
    }

    private ParcelableSalesData(Parcel in) {
        // The ParcelableSalesRank class loader resolves the class name written by writeParcelable.
        // readParcelable returns null where a null marker was written, so an unset rank comes back
        // null.
        this.weeklyTopRank = in.readParcelable(ParcelableSalesRank.class.getClassLoader());
        this.monthlyTopRank = in.readParcelable(ParcelableSalesRank.class.getClassLoader());
        this.weeklyRank = in.readParcelable(ParcelableSalesRank.class.getClassLoader());
        this.monthlyRank = in.readParcelable(ParcelableSalesRank.class.getClassLoader());
    }

    public static final Parcelable.Creator<ParcelableSalesData> CREATOR = new Parcelable.Creator<ParcelableSalesData>() {
        public ParcelableSalesData createFromParcel(Parcel source) {
            return new ParcelableSalesData(source);
        }

        public ParcelableSalesData[] newArray(int size) {
            return new ParcelableSalesData[size];
        }
    };

    public ParcelableSalesRank getWeeklyTopRank() {
        return weeklyTopRank;
    }

    public void setWeeklyTopRank(ParcelableSalesRank weeklyTopRank) {
        this.weeklyTopRank = weeklyTopRank;
    }

    public ParcelableSalesRank getMonthlyTopRank() {
        return monthlyTopRank;
    }

    public void setMonthlyTopRank(ParcelableSalesRank monthlyTopRank) {
        this.monthlyTopRank = monthlyTopRank;
    }

    public ParcelableSalesRank getWeeklyRank() {
        return weeklyRank;
    }

    public void setWeeklyRank(ParcelableSalesRank weeklyRank) {
        this.weeklyRank = weeklyRank;
    }

    public ParcelableSalesRank getMonthlyRank() {
        return monthlyRank;
    }

    public void setMonthlyRank(ParcelableSalesRank monthlyRank) {
        this.monthlyRank = monthlyRank;
    }
}
