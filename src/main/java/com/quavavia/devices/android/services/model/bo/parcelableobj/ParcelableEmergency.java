/*
 * Holds an emergency message with its type, repeat frequency, check-in option and start time, so
 * it can be passed between Android components as a Parcelable. Values come from an
 * EmergencyMessageDTO or from the setters. The private Parcel constructor reads them back in the
 * same order writeToParcel writes them.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EmergencyMessageDTO;

public class ParcelableEmergency implements Parcelable {

    private String message;
    /**
     * These defaults from EmergencyMessageDTO constants apply only with the no-argument
     * constructor, because the DTO constructor overwrites them.
     */
    private int type = EmergencyMessageDTO.EMERGENCY_TYPE_IMMEDIATE;
    private int frequency = 0;
    private int checkinType = EmergencyMessageDTO.EMERGENCY_CHECKIN_OPTION_CREATE;
    private long startTime;

    public ParcelableEmergency() {}

    public ParcelableEmergency(EmergencyMessageDTO emergencyMessageDTO) {
        this.message = emergencyMessageDTO.getEmergencyMessage();
        this.type = emergencyMessageDTO.getEmergencyType();
        this.frequency = emergencyMessageDTO.getEmergencyFrequencyInMinutes();
        this.checkinType = emergencyMessageDTO.getEmergencyCheckinType();
        // The start time is the moment of conversion, not a value taken from the DTO, so two
        // objects made from the same DTO can differ here.
        this.startTime = System.currentTimeMillis();
    }

    private ParcelableEmergency(Parcel in) {
        this.message = in.readString();
        this.type = in.readInt();
        this.frequency = in.readInt();
        this.checkinType = in.readInt();
        // startTime is restored from the Parcel rather than reset, so it keeps the original
        // conversion time across every transfer.
        this.startTime = in.readLong();
    }

    public static final Parcelable.Creator<ParcelableEmergency> CREATOR = new Parcelable.Creator<ParcelableEmergency>() {
        public ParcelableEmergency createFromParcel(Parcel in) {
            return new ParcelableEmergency(in);
        }

        public ParcelableEmergency[] newArray(int size) {
            return new ParcelableEmergency[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeInt(this.type);
        dest.writeInt(this.frequency);
        dest.writeInt(this.checkinType);
        dest.writeLong(this.startTime);
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getCheckinType() {
        return checkinType;
    }

    public void setCheckinType(int checkinType) {
        this.checkinType = checkinType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
