/*
 * Holds four on/off notification preferences (panel, sound, vibrate and lights), each read and
 * written through its own getter and setter. copy() returns a separate instance, so later setter
 * calls on either object don't affect the other.
 */
package com.quavavia.device.common.dto;

public class NotificationSettingsDTO extends BaseDTO {
    /**
     * All four flags start true, so a new instance has every notification channel on until a
     * setter turns one off.
     */
    private boolean notificationPanel = true;
    private boolean notificationSound = true;
    private boolean notificationVibrate = true;
    private boolean notificationLights = true;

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

    /**
     * Only the four flags are carried over; any state held in BaseDTO comes from the new
     * instance's own construction, not from this one.
     */
    public NotificationSettingsDTO copy() {
        NotificationSettingsDTO clone = new NotificationSettingsDTO();
        clone.setNotificationLights(this.notificationLights);
        clone.setNotificationVibrate(this.notificationVibrate);
        clone.setNotificationSound(this.notificationSound);
        clone.setNotificationPanel(this.notificationPanel);

        return clone;
    }
}
