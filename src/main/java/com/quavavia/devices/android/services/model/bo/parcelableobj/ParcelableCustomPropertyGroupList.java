/*
 * Wraps a list of ParcelableMobiForm objects so the whole list can pass through an Android Parcel
 * as a single value. writeToParcel emits the element count and then each element, and the private
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCustomPropertyGroupList implements Parcelable {

    private List<ParcelableMobiForm> propertyGroupList = new ArrayList<>();

    public ParcelableCustomPropertyGroupList() {
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show up here.
     */
    public ParcelableCustomPropertyGroupList(List<ParcelableMobiForm> propertyGroupList) {
        this.propertyGroupList = propertyGroupList;
    }

    /**
     * Reads the count and then that many elements, matching writeToParcel; ParcelableMobiForm's
     * class loader lets readParcelable locate that type's CREATOR.
     */
    private ParcelableCustomPropertyGroupList(Parcel in) {
        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                propertyGroupList.add((ParcelableMobiForm) in.readParcelable(ParcelableMobiForm.class.getClassLoader()));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null or empty list writes a count of 0, which reads back as the constructor's empty
        // list, so null does not survive a round trip.
        if (propertyGroupList != null && propertyGroupList.size() > 0) {
            dest.writeInt(propertyGroupList.size());
            for (ParcelableMobiForm prop : propertyGroupList) {
                dest.writeParcelable(prop, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<ParcelableCustomPropertyGroupList> CREATOR
            = new Parcelable.Creator<ParcelableCustomPropertyGroupList>() {
        @Override
        public ParcelableCustomPropertyGroupList createFromParcel(Parcel in) {
            return new ParcelableCustomPropertyGroupList(in);
        }

        @Override
        public ParcelableCustomPropertyGroupList[] newArray(int size) {
            return new ParcelableCustomPropertyGroupList[size];
        }
    };

    public List<ParcelableMobiForm> getPropertyGroupList() {
        return propertyGroupList;
    }

    public void setPropertyGroupList(List<ParcelableMobiForm> propertyGroupList) {
        this.propertyGroupList = propertyGroupList;
    }
}
