/*
 * Holds one panel action's ids, type codes, two expression strings and list order so it can be
 * passed between Android components as a Parcelable. Values come from a MobiPanelActionDTO, from
 * setters after the no-argument constructor, or from a Parcel through CREATOR. writeToParcel and
 * the private Parcel constructor must use the same field sequence and primitive widths, because a
 * Parcel carries no field names. toString renders the object as JSON with Gson.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.MobiPanelActionDTO;
import com.quavavia.devices.android.services.model.bo.MobiConditionalBO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ParcelableMobiPanelAction implements Parcelable {
    private long mobiPanelNextActionId;
    private int mobiPanelNextActionTypeId;
    private long nextMobiFormPanelId;
    private int dynamicActionTypeId;
    private String mobiConditionalExpression;
    private String mobiExecuteExpression;
    private int listOrder;

    /**
     * Copies each DTO value field by field. There is no null check, so a null DTO throws
     * NullPointerException at the first getter.
     */
    public ParcelableMobiPanelAction(MobiPanelActionDTO mobiPanelActionDTO) {
        mobiPanelNextActionId = mobiPanelActionDTO.getMobiPanelNextActionId();
        mobiPanelNextActionTypeId = mobiPanelActionDTO.getMobiPanelNextActionTypeId();
        nextMobiFormPanelId = mobiPanelActionDTO.getNextMobiFormPanelId();
        dynamicActionTypeId = mobiPanelActionDTO.getDynamicActionTypeId();
        mobiConditionalExpression = mobiPanelActionDTO.getMobiConditionalExpression();
        mobiExecuteExpression = mobiPanelActionDTO.getMobiExecuteExpression();
        listOrder = mobiPanelActionDTO.getListOrder();
    }

    /**
     * Numeric fields stay at zero and both expressions stay null until setters fill them.
     */
    public ParcelableMobiPanelAction() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: long, int, long, int, string, string, int. Any field
        // added, removed or retyped here must change at the same position in the Parcel
        // constructor, or every later read picks up the wrong bytes.
        dest.writeLong(mobiPanelNextActionId);
        dest.writeInt(mobiPanelNextActionTypeId);
        dest.writeLong(nextMobiFormPanelId);
        dest.writeInt(dynamicActionTypeId);
        dest.writeString(mobiConditionalExpression);
        dest.writeString(mobiExecuteExpression);
        dest.writeInt(listOrder);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A string written as null reads back as null,
     * so a missing expression survives the round trip.
     */
    private ParcelableMobiPanelAction(Parcel parcel) {
        mobiPanelNextActionId = parcel.readLong();
        mobiPanelNextActionTypeId = parcel.readInt();
        nextMobiFormPanelId = parcel.readLong();

        dynamicActionTypeId = parcel.readInt();

        mobiConditionalExpression = parcel.readString();
        mobiExecuteExpression = parcel.readString();
        listOrder = parcel.readInt();
    }

    public long getMobiPanelNextActionId() {
        return mobiPanelNextActionId;
    }

    public void setMobiPanelNextActionId(long mPanelNextActionId) {
        this.mobiPanelNextActionId = mPanelNextActionId;
    }

    public int getMobiPanelNextActionTypeId() {
        return mobiPanelNextActionTypeId;
    }

    public void setMobiPanelNextActionTypeId(int mobiPanelNextActionTypeId) {
        this.mobiPanelNextActionTypeId = mobiPanelNextActionTypeId;
    }

    public long getNextMobiFormPanelId() {
        return nextMobiFormPanelId;
    }

    public void setNextMobiFormPanelId(long nextMobiFormPanelId) {
        this.nextMobiFormPanelId = nextMobiFormPanelId;
    }

    public String getMobiConditionalExpression() {
        return mobiConditionalExpression;
    }

    public void setMobiConditionalExpression(String mobiConditionalExpression) {
        this.mobiConditionalExpression = mobiConditionalExpression;
    }

    public String getMobiExecuteExpression() {
        return mobiExecuteExpression;
    }

    public void setMobiExecuteExpression(String mobiExecuteExpression) {
        this.mobiExecuteExpression = mobiExecuteExpression;
    }

    /**
     * Android finds this public static field by name to rebuild instances. newArray only allocates
     * an array of nulls of the requested size.
     */
    public static final Creator<ParcelableMobiPanelAction> CREATOR = new Creator<ParcelableMobiPanelAction>() {

        @Override
        public ParcelableMobiPanelAction createFromParcel(Parcel source) {
            return new ParcelableMobiPanelAction(source);
        }

        @Override
        public ParcelableMobiPanelAction[] newArray(int size) {
            return new ParcelableMobiPanelAction[size];
        }
    };

    public int getDynamicActionTypeId() {
        return dynamicActionTypeId;
    }

    public void setDynamicActionTypeId(int mobiDynamicActionTypeId) {
        this.dynamicActionTypeId = mobiDynamicActionTypeId;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<MobiConditionalBO> element type that
     * erasure would otherwise drop, so Gson builds MobiConditionalBO elements rather than generic
     * maps.
     */
    private static List<MobiConditionalBO> getConditionalArrayListFromJson(String conditionalJson) {
        Type type = new TypeToken<ArrayList<MobiConditionalBO>>(){}.getType();
        return new Gson().fromJson(conditionalJson, type);
    }

    @Override
    public String toString() {
        // A new Gson instance serialises every field on each call. Null expression strings are
        // left out, because Gson skips nulls by default.
        return (new Gson()).toJson(this);
    }
}
