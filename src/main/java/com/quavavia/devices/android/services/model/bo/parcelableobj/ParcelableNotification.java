/*
 * Wraps a notification that holds either an alarm or a message, keeping the type code next to a
 * Parcelable payload. Both constructors pick the payload class from the type: ALARM gives a
 * ParcelableAlarm and MESSAGE a ParcelableMessage. getMessage and getMessageDate switch on the
 * same type to cast the payload back and read its text or date. The type is written first because
 * the reader needs it before the payload to choose a class loader.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.NotificationDTO;

public class ParcelableNotification implements Parcelable {

    private int type;
    /**
     * Its runtime class must agree with type. setType and setObject change the two separately, and
     * a mismatch makes getMessage or getMessageDate throw ClassCastException.
     */
    private Parcelable object;

    public ParcelableNotification(NotificationDTO notificationDTO) {

        this.type = notificationDTO.getType();

        // type 1 is an alarm, type 2 a message
        if (this.type == NotificationDTO.ALARM)
            object = new ParcelableAlarm((AlarmDTO) notificationDTO.getNotification());

        else if (this.type == NotificationDTO.MESSAGE)
            object = new ParcelableMessage((MessageDTO) notificationDTO.getNotification());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // Goes after the type int; the private constructor relies on that order.
        dest.writeParcelable(object, flags);
    }

    public static final Creator<ParcelableNotification> CREATOR = new Creator<ParcelableNotification>() {
        @Override
        public ParcelableNotification createFromParcel(Parcel source) {
            return new ParcelableNotification(source);
        }

        @Override
        public ParcelableNotification[] newArray(int size) {
            return new ParcelableNotification[size];
        }
    };

    private ParcelableNotification(Parcel parcel) {
        // Read first, because the following branch needs it to choose the class loader for the
        // payload.
        this.type = parcel.readInt();

        if (this.type == NotificationDTO.ALARM)
            object = parcel.readParcelable(ParcelableAlarm.class.getClassLoader());
        else if (this.type == NotificationDTO.MESSAGE)
            object = parcel.readParcelable(ParcelableMessage.class.getClassLoader());

    }


    public Parcelable getObject() {
        return object;
    }

    public int getType() {
        return type;
    }

    public void setObject(Parcelable object) {
        this.object = object;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gives the alarm's message text for an alarm and the subject for a message; any other type
     * returns an empty string.
     */
    public String getMessage() {
        switch (type) {
            case NotificationDTO.ALARM:
                return ((ParcelableAlarm) object).getAlarmMessage();
            case NotificationDTO.MESSAGE:
                return ((ParcelableMessage) object).getSubject();
        }
        return "";
    }

    /**
     * Gives the alarm's created date or the message's date as a long; any other type returns 0.
     */
    public long getMessageDate() {
        switch (type) {
            case NotificationDTO.ALARM:
                return ((ParcelableAlarm) object).getCreatedDate();
            case NotificationDTO.MESSAGE:
                return ((ParcelableMessage) object).getMessageDate();
        }
        return 0;
    }
}
