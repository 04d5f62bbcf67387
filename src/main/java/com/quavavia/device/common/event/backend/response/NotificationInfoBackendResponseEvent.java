/*
 * Carries one NotificationInfoDTO under event code 2041. The two short constructors fix the code,
 * and the five-argument one lets the caller choose the type, status, error text and bundle flag.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.NotificationInfoDTO;

/**
 * Event sent to the device by the backend for notification information
 *
 *
 */
public class NotificationInfoBackendResponseEvent extends BackendResponseEvent {

    /**
     * Stays null until setNotificationInfoDTO runs. The field is protected, so subclasses and
     * classes in the same package can also set it directly without the setter.
     */
    protected NotificationInfoDTO notificationInfoDTO;
    
    /**
     * Passes false as the success value, so the event reports failure by default.
     */
    public NotificationInfoBackendResponseEvent(int requestId) {
        super(2041, requestId, false);
    }

    public NotificationInfoBackendResponseEvent(int requestId, boolean success) {
        super(2041, requestId, success);
    }
    
    public NotificationInfoBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }

    public NotificationInfoDTO getNotificationInfoDTO() {
        return notificationInfoDTO;
    }

    public void setNotificationInfoDTO(NotificationInfoDTO notificationInfoDTO) {
        this.notificationInfoDTO = notificationInfoDTO;
    }

}
