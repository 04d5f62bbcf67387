/*
 * Wraps a time-tracking exception, an int type id plus a description, so it can cross an Android
 * Parcel; it is built from a TimeTrackingExceptionDTO, through setters, or by CREATOR, which calls
 * the private Parcel constructor.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.TimeTrackingExceptionDTO;

public class ParcelableTimeTrackingException implements Parcelable {
    private int exceptionTypeId;
    private String description;

    public ParcelableTimeTrackingException() {
    }

    public ParcelableTimeTrackingException(TimeTrackingExceptionDTO timeTrackingExceptionDTO) {
        this.exceptionTypeId = timeTrackingExceptionDTO.getExceptionTypeId();
        this.description = timeTrackingExceptionDTO.getDescription();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written before the string, and the Parcel constructor reads them back in that
        // same order.
        dest.writeInt(exceptionTypeId);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<ParcelableTimeTrackingException> CREATOR = new Parcelable.Creator<ParcelableTimeTrackingException>() {
        @Override
        public ParcelableTimeTrackingException createFromParcel(Parcel source) {
            return new ParcelableTimeTrackingException(source);
        }

        @Override
        public ParcelableTimeTrackingException[] newArray(int size) {
            return new ParcelableTimeTrackingException[size];
        }
    };

    /**
     * Must stay in step with writeToParcel; reading the string first would misread the int that
     * precedes it.
     */
    private ParcelableTimeTrackingException(Parcel source) {
        exceptionTypeId = source.readInt();
        description = source.readString();
    }

    public int getExceptionTypeId() {
        return exceptionTypeId;
    }

    public void setExceptionTypeId(int exceptionTypeId) {
        this.exceptionTypeId = exceptionTypeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
