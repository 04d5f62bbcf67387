/*
 * Holds one beacon's readings (tag id, signal strength, battery life, manufacturing id and
 * proximity range) as a Parcelable so they can be passed through an Android Parcel. writeToParcel
 * writes the five fields in a fixed order, and CREATOR rebuilds an instance through the private
 * Parcel constructor, which reads them back in that same order. The public no-argument constructor
 * and the setters fill an instance before it is written.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableBeacon implements Parcelable {

    private String tagId;
    private int rssi;
    private int batteryLife;
    private String manufacturingID;
    private double proximityRange;

    public ParcelableBeacon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: string, int, int, string, double. Reordering or adding a
     * field without making the same change in the Parcel constructor shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeInt(rssi);
        dest.writeInt(batteryLife);
        dest.writeString(manufacturingID);
        dest.writeDouble(proximityRange);
    }

    /**
     * Only reachable through CREATOR. A Parcel carries no field names, so these reads must mirror
     * writeToParcel exactly.
     */
    private ParcelableBeacon(Parcel in) {
        tagId = in.readString();
        rssi = in.readInt();
        batteryLife = in.readInt();
        manufacturingID = in.readString();
        proximityRange = in.readDouble();
    }

    public static final Parcelable.Creator<ParcelableBeacon> CREATOR = new Parcelable.Creator<ParcelableBeacon>() {

        @Override
        public ParcelableBeacon createFromParcel(Parcel in) {
            return new ParcelableBeacon(in);
        }

        @Override
        public ParcelableBeacon[] newArray(int size) {
            return new ParcelableBeacon[size];
        }
    };

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getBatteryLife() {
        return batteryLife;
    }

    public void setBatteryLife(int batteryLife) {
        this.batteryLife = batteryLife;
    }

    public String getManufacturingID() {
        return manufacturingID;
    }

    public void setManufacturingID(String manufacturingID) {
        this.manufacturingID = manufacturingID;
    }

    public double getProximityRange() {
        return proximityRange;
    }

    public void setProximityRange(double proximityRange) {
        this.proximityRange = proximityRange;
    }

}
