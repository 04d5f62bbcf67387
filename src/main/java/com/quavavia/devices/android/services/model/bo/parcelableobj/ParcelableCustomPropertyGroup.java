/*
 * Carries a named group of custom properties, with an id and a signature-required flag, across
 * Android Parcel boundaries. It is built either from a CustomPropertyGroupDTO, with each DTO
 * property wrapped in a ParcelableCustomProperty, or from a Parcel through CREATOR. writeToParcel
 * and the private Parcel constructor must keep the same field order: id, name, property count,
 * each property, then the flag.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CustomPropertyDTO;
import com.quavavia.device.common.dto.CustomPropertyGroupDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCustomPropertyGroup implements Parcelable {

    /**
     * Starts as an empty list so the Parcel constructor can append to it directly; setPropertyList
     * may replace it, even with null, which writeToParcel treats like an empty list.
     */
    private List<ParcelableCustomProperty> propertyList = new ArrayList<>();
    private String name;
    private long id;
    private boolean signatureRequired = false;

    public ParcelableCustomPropertyGroup() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side without the
     * other makes every later field read from the wrong position.
     */
    private ParcelableCustomPropertyGroup(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // A count of 0 leaves propertyList as its initial empty list, so a group written with a
        // null list comes back with an empty one.
        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                propertyList.add((ParcelableCustomProperty) in.readParcelable(ParcelableCustomProperty.class.getClassLoader()));
            }
        }
        // The flag travels as an int, so 1 becomes true and any other value becomes false.
        signatureRequired = in.readInt() == 1;
    }

    public ParcelableCustomPropertyGroup(CustomPropertyGroupDTO propertyGroupDTO) {
        this.id = propertyGroupDTO.getId();
        this.name = propertyGroupDTO.getName();
        this.signatureRequired = propertyGroupDTO.isSignatureRequired();
        if (propertyGroupDTO.getPropertyList() != null) {
            for (int i = 0; i < propertyGroupDTO.getPropertyList().size(); i++) {
                // Each element is cast to CustomPropertyDTO, so an element of any other type
                // throws ClassCastException here.
                CustomPropertyDTO property = (CustomPropertyDTO) propertyGroupDTO.getPropertyList().get(i);
                propertyList.add(new ParcelableCustomProperty(property));

            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // Writing 0 for both null and empty lists gives the reader one count to check and keeps
        // writeParcelable from running on a null list.
        if (propertyList != null && propertyList.size() > 0) {
            dest.writeInt(propertyList.size());
            for (ParcelableCustomProperty prop : propertyList) {
                dest.writeParcelable(prop, flags);
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(signatureRequired ? 1 : 0);
    }

    public static final Parcelable.Creator<ParcelableCustomPropertyGroup> CREATOR
            = new Parcelable.Creator<ParcelableCustomPropertyGroup>() {
        @Override
        public ParcelableCustomPropertyGroup createFromParcel(Parcel in) {
            return new ParcelableCustomPropertyGroup(in);
        }

        @Override
        public ParcelableCustomPropertyGroup[] newArray(int size) {
            return new ParcelableCustomPropertyGroup[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ParcelableCustomProperty> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<ParcelableCustomProperty> propertyList) {
        this.propertyList = propertyList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }
}
