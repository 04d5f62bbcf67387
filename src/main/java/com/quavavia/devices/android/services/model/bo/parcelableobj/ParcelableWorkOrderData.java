/*
 * Groups a ParcelableWorkOrder with its custom status list and form list so all three travel in
 * one Android Parcel. writeToParcel writes the work order, then each list as an int count followed
 * by its elements. The private Parcel constructor, called through CREATOR, reads that same layout
 * back into the lists created when the fields are initialised.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableWorkOrderData implements Parcelable {
    private ParcelableWorkOrder workOrder;
    /**
     * Starts as an empty list so the Parcel constructor can add to it directly;
     * setCustomStatusList can still replace it with null.
     */
    private List<ParcelableIdName> customStatusList = new ArrayList<>();
    private List<ParcelableMobiForm> mobiFormList = new ArrayList<>();

    public ParcelableWorkOrderData() {}

    /**
     * NOTE: need to maintain the same sequence of writing and reading with writeToParcel(..) method
     */
    private ParcelableWorkOrderData(Parcel in) {
        this.workOrder = in.readParcelable(ParcelableWorkOrder.class.getClassLoader());
        // retrieving customStatusList
        int size = in.readInt();
        // With a stored count of 2, exactly two elements are read before the next int, which is
        // the form list's count. Reading too few or too many elements would take that count from
        // element data instead.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                customStatusList.add((ParcelableIdName) in.readParcelable(ParcelableIdName.class.getClassLoader()));
            }
        }
        // retrieving mobiFormList
        size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mobiFormList.add((ParcelableMobiForm) in.readParcelable(ParcelableMobiForm.class.getClassLoader()));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * NOTE: need to maintain the same sequence of writing and reading in the Parcel constructor
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(workOrder, flags);
        // writing customStatusList
        if (customStatusList != null && customStatusList.size() > 0) {
            dest.writeInt(customStatusList.size());
            for (ParcelableIdName dto : customStatusList) {
                // writeParcelable records each element's class name, so readParcelable in the
                // constructor can rebuild it with the ParcelableIdName loader.
                dest.writeParcelable(dto, flags);
            }
        } else {
            dest.writeInt(0);
        }
        // writing mobiFormList
        if (mobiFormList != null && mobiFormList.size() > 0) {
            dest.writeInt(mobiFormList.size());
            for (ParcelableMobiForm dto : mobiFormList) {
                dest.writeParcelable(dto, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<ParcelableWorkOrderData> CREATOR = new Parcelable.Creator<ParcelableWorkOrderData>() {
        @Override
        public ParcelableWorkOrderData createFromParcel(Parcel source) {
            return new ParcelableWorkOrderData(source);
        }

        @Override
        public ParcelableWorkOrderData[] newArray(int size) {
            return new ParcelableWorkOrderData[size];
        }

    };

    public ParcelableWorkOrder getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(ParcelableWorkOrder workOrder) {
        this.workOrder = workOrder;
    }

    public List<ParcelableIdName> getCustomStatusList() {
        return customStatusList;
    }

    public void setCustomStatusList(List<ParcelableIdName> customStatusList) {
        this.customStatusList = customStatusList;
    }

    public List<ParcelableMobiForm> getMobiFormList() {
        return mobiFormList;
    }

    public void setMobiFormList(List<ParcelableMobiForm> mobiFormList) {
        this.mobiFormList = mobiFormList;
    }
}
