/*
 * Bundles a ParcelableWorkOrder with a ParcelableCurrentActivity so both can be passed in one
 * Parcel. There is no no-argument constructor, so an instance is made either from the two objects
 * or by CREATOR from a Parcel.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableWorkOrderActivityData implements Parcelable {
    private ParcelableWorkOrder workOrder;
    private ParcelableCurrentActivity currentActivity;

    public ParcelableWorkOrderActivityData(ParcelableWorkOrder workOrder, ParcelableCurrentActivity currentActivity) {
        this.workOrder = workOrder;
        this.currentActivity = currentActivity;
    }

    public ParcelableWorkOrder getWorkOrder() {
        return workOrder;
    }

    public ParcelableCurrentActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setWorkOrder(ParcelableWorkOrder workOrder) {
        this.workOrder = workOrder;
    }

    public void setCurrentActivity(ParcelableCurrentActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    private ParcelableWorkOrderActivityData(Parcel in) {
        // Each nested object is read with its own class's loader so Parcel can instantiate the
        // class whose name writeParcelable recorded. The read order must match writeToParcel: work
        // order first, then current activity.
        this.workOrder = in.readParcelable(ParcelableWorkOrder.class.getClassLoader());
        this.currentActivity = in.readParcelable(ParcelableCurrentActivity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null workOrder or currentActivity is written as a null marker and comes back as null
        // from readParcelable.
        dest.writeParcelable(workOrder, flags);
        dest.writeParcelable(currentActivity, flags);
    }

    public static final Parcelable.Creator<ParcelableWorkOrderActivityData> CREATOR = new Parcelable.Creator<ParcelableWorkOrderActivityData>() {
        @Override
        public ParcelableWorkOrderActivityData createFromParcel(Parcel source) {
            return new ParcelableWorkOrderActivityData(source);
        }

        @Override
        public ParcelableWorkOrderActivityData[] newArray(int size) {
            return new ParcelableWorkOrderActivityData[size];
        }
    };
}
