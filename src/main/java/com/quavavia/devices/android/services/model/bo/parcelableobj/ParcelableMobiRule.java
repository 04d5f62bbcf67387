/*
 * Packs a rule's type, id, name, string-to-string property map and list of
 * ParcelableMobiRuleAction into a Parcel. The DTO constructor copies the map entries and wraps
 * each action DTO. In the Parcel each collection is written as a count followed by its entries,
 * and the private constructor reads that count to know how many entries follow. Both collection
 * fields start as empty instances, so a rule read from a Parcel never has them null.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.MobiRuleActionDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParcelableMobiRule implements Parcelable {

    private int type;
    private long id;
    private String name;
    /**
     * Initialised here so both constructors can put entries straight into it. setPropertyMap may
     * replace it with null, and writeToParcel then writes a count of 0.
     */
    private HashMap<String, String> propertyMap = new HashMap<>();
    private List<ParcelableMobiRuleAction> actionList = new ArrayList<>();

    public ParcelableMobiRule() {

    }

    /**
     * A null map or list on the DTO leaves the matching field empty rather than null.
     */
    public ParcelableMobiRule(MobiRuleDTO mobiRuleDTO) {
        this.type = mobiRuleDTO.getType();
        this.id = mobiRuleDTO.getId();
        this.name = mobiRuleDTO.getName();

        if (mobiRuleDTO.getPropertyMap() != null) {
            for (String key : mobiRuleDTO.getPropertyMap().keySet()) {
                String value = mobiRuleDTO.getPropertyMap().get(key);
                propertyMap.put(key, value);
            }
        }

        if (mobiRuleDTO.getActionList() != null) {
            for (int index = 0; index < mobiRuleDTO.getActionList().size(); index++) {
                // The cast requires every element of the DTO list to be a MobiRuleActionDTO; any
                // other element throws ClassCastException.
                MobiRuleActionDTO actionDTO = (MobiRuleActionDTO) mobiRuleDTO.getActionList().get(index);
                ParcelableMobiRuleAction action = new ParcelableMobiRuleAction(actionDTO);
                actionList.add(action);
            }
        }
    }

    private ParcelableMobiRule(Parcel parcel) {
        // id is read before type because writeToParcel writes the long first; field declaration
        // order plays no part.
        id = parcel.readLong();
        type = parcel.readInt();
        name = parcel.readString();

        int propertyMapSize = parcel.readInt();

        if (propertyMapSize > 0) {
            for (int index = 0; index < propertyMapSize; index++) {
                String key = parcel.readString();
                String value = parcel.readString();
                propertyMap.put(key, value);
            }
        }

        int actionListSize = parcel.readInt();

        if (actionListSize > 0) {
            for (int index = 0; index < actionListSize; index++) {
                // writeParcelable stored each element's class name, and this class loader lets the
                // Parcel resolve that name back to ParcelableMobiRuleAction.
                ParcelableMobiRuleAction action = parcel.readParcelable(ParcelableMobiRuleAction.class.getClassLoader());
                actionList.add(action);
            }
        }
    }


    public static final Creator<ParcelableMobiRule> CREATOR = new Creator<ParcelableMobiRule>() {
        @Override
        public ParcelableMobiRule createFromParcel(Parcel in) {
            return new ParcelableMobiRule(in);
        }

        @Override
        public ParcelableMobiRule[] newArray(int size) {
            return new ParcelableMobiRule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(name);
        //properties map
        if (propertyMap != null) {
            // Entries go out as the size, then alternating key and value. For example, {a=1, b=2}
            // becomes 2, "a", "1", "b", "2" in HashMap iteration order, and the reader puts them
            // into a HashMap, so order does not matter.
            dest.writeInt(propertyMap.size());
            for ( String key : propertyMap.keySet() ) {
                dest.writeString(key);
                dest.writeString(propertyMap.get(key));
            }
        } else {
            dest.writeInt(0);
        }
        //action list
        if (actionList != null && actionList.size() > 0) {
            dest.writeInt(actionList.size());

            for (ParcelableMobiRuleAction action : actionList) {
                dest.writeParcelable(action, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live map, not a copy, so changes made through it appear in the next
     * writeToParcel.
     */
    public HashMap<String, String> getPropertyMap() {
        return propertyMap;
    }

    public void setPropertyMap(HashMap<String, String> propertyMap) {
        this.propertyMap = propertyMap;
    }

    public List<ParcelableMobiRuleAction> getActionList() {
        return actionList;
    }

    public void setActionList(List<ParcelableMobiRuleAction> actionList) {
        this.actionList = actionList;
    }

}
