/*
 * Holds one RFID tag reading so it can pass between Android components inside a Parcel. The tag
 * id, rssi, pc, phase and channel index are kept as strings, together with a visibility flag and a
 * count. Instances are created empty and filled by setters, or rebuilt through CREATOR from what
 * writeToParcel wrote.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRfidTag implements Parcelable {

    private String tagId;
    /**
     * Starts at 1 for instances made with the no-argument constructor; an instance rebuilt from a
     * Parcel takes the written count instead.
     */
    private int count = 1;
    private String rssi;
    private String pc;

    public ParcelableRfidTag(){

    }

    private String phase;

    private String channelIndex;

    private boolean isVisible;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the five strings first, then the visibility int (1 means true, anything else false),
     * then count, mirroring writeToParcel. Changing the order on one side only shifts every value
     * after it.
     */
    private ParcelableRfidTag(Parcel parcel){
        this.tagId = parcel.readString();
        this.rssi = parcel.readString();
        this.pc = parcel.readString();
        this.phase = parcel.readString();
        this.channelIndex = parcel.readString();
        isVisible = parcel.readInt() == 1;
        count = parcel.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tagId);
        dest.writeString(this.rssi);
        dest.writeString(this.pc);
        dest.writeString(this.phase);
        dest.writeString(this.channelIndex);
        dest.writeInt(this.isVisible?1:0);
        dest.writeInt(this.count);
    }

    /**
     * Creator resolves to Parcelable.Creator because the class implements Parcelable. Android
     * looks this field up by name to unparcel tags and to make typed arrays of them.
     */
    public static final Creator<ParcelableRfidTag> CREATOR = new Creator<ParcelableRfidTag>() {
        @Override
        public ParcelableRfidTag createFromParcel(Parcel source) {
            return new ParcelableRfidTag(source);
        }

        @Override
        public ParcelableRfidTag[] newArray(int size) {
            return new ParcelableRfidTag[size];
        }
    };

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
