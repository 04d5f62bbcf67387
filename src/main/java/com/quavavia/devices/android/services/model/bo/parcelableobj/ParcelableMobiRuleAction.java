/*
 * Wraps one rule action as a Parcelable: its id, its type and an optional nested
 * ParcelableActionItem. It is created from a MobiRuleActionDTO or from a Parcel through CREATOR.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.MobiRuleActionDTO;

public class ParcelableMobiRuleAction implements Parcelable {

    private int type;
    private long id;
    private ParcelableActionItem actionItem;

    public ParcelableMobiRuleAction() {

    }

    public ParcelableMobiRuleAction(MobiRuleActionDTO mobiRuleActionDTO) {
        this.id = mobiRuleActionDTO.getId();
        this.type = mobiRuleActionDTO.getType();
        // A DTO without an action item leaves actionItem null.
        if (mobiRuleActionDTO.getActionItem() != null) {
            this.actionItem = new ParcelableActionItem(mobiRuleActionDTO.getActionItem());
        }
    }

    private ParcelableMobiRuleAction(Parcel parcel) {
        id = parcel.readLong();
        type = parcel.readInt();
        // The class loader resolves the nested class name that writeParcelable stored ahead of the
        // item's data. An item written as null reads back as null.
        actionItem = parcel.readParcelable(ParcelableActionItem.class.getClassLoader());
    }


    public static final Creator<ParcelableMobiRuleAction> CREATOR = new Creator<ParcelableMobiRuleAction>() {
        @Override
        public ParcelableMobiRuleAction createFromParcel(Parcel in) {
            return new ParcelableMobiRuleAction(in);
        }

        @Override
        public ParcelableMobiRuleAction[] newArray(int size) {
            return new ParcelableMobiRuleAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id (long), then type (int), then the nested item; the Parcel constructor reads
        // them in this same order.
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeParcelable(actionItem, flags);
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

    public ParcelableActionItem getActionItem() {
        return actionItem;
    }

    public void setActionItem(ParcelableActionItem actionItem) {
        this.actionItem = actionItem;
    }

}
