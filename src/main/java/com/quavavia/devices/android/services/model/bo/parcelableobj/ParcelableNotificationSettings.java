/*
 * Holds four notification switches (panel, sound, vibrate, lights) copied from a settings DTO and
 * moves them across an Android Parcel. writeToParcel emits one int per flag, and the private
 * Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.NotificationSettingsDTO;

public class ParcelableNotificationSettings implements Parcelable {

    /**
     * All four flags default to false, and they stay false when the no-argument constructor is
     * used or when a null DTO is passed.
     */
    private boolean notificationPanel, notificationSound, notificationVibrate, notificationLights;

    public ParcelableNotificationSettings() {
        super();
    }


    public ParcelableNotificationSettings(NotificationSettingsDTO notificationSettingsDTO) {
        super();
        // A null DTO is accepted and leaves every flag false rather than throwing.
        if (notificationSettingsDTO != null) {
            this.notificationPanel = notificationSettingsDTO.isNotificationPanel();
            this.notificationSound = notificationSettingsDTO.isNotificationSound();
            this.notificationVibrate = notificationSettingsDTO.isNotificationVibrate();
            this.notificationLights = notificationSettingsDTO.isNotificationLights();
        }
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<ParcelableNotificationSettings> CREATOR = new Creator<ParcelableNotificationSettings>() {
        @Override
        public ParcelableNotificationSettings createFromParcel(Parcel in) {
            return new ParcelableNotificationSettings(in);
        }

        @Override
        public ParcelableNotificationSettings[] newArray(int size) {
            return new ParcelableNotificationSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isNotificationPanel() {
        return notificationPanel;
    }

    public boolean isNotificationSound() {
        return notificationSound;
    }

    public boolean isNotificationVibrate() {
        return notificationVibrate;
    }

    public boolean isNotificationLights() {
        return notificationLights;
    }

    public void setNotificationPanel(boolean notificationPanel) {
        this.notificationPanel = notificationPanel;
    }

    public void setNotificationSound(boolean notificationSound) {
        this.notificationSound = notificationSound;
    }

    public void setNotificationVibrate(boolean notificationVibrate) {
        this.notificationVibrate = notificationVibrate;
    }

    public void setNotificationLights(boolean notificationLights) {
        this.notificationLights = notificationLights;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are encoded as 1 or 0 ints. The order here must match the reads in the Parcel
        // constructor, since the Parcel carries no field names.
        dest.writeInt((this.notificationPanel)?1:0);
        dest.writeInt((this.notificationSound)?1:0);
        dest.writeInt((this.notificationVibrate)?1:0);
        dest.writeInt((this.notificationLights)?1:0);

    }

    private ParcelableNotificationSettings(Parcel in) {

        // Only the value 1 counts as true, so any other int read back, such as 2, becomes false.
        this.notificationPanel = (in.readInt() == 1);
        this.notificationSound = (in.readInt() == 1);
        this.notificationVibrate = (in.readInt() == 1);
        this.notificationLights = (in.readInt() == 1);
    }
}
