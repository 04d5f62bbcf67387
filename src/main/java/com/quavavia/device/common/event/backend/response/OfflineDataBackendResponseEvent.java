/*
 * Carries one OfflineDataDTO under event code 2045. The data starts null and is set through
 * setOfflineData. The fixed-code constructors differ only in whether success defaults to false or
 * comes from the caller.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.OfflineDataDTO;

/**
 * Event sent to the device by the backend for offline data
 *
 *
 */
public class OfflineDataBackendResponseEvent extends BackendResponseEvent {
    
    protected OfflineDataDTO offlineData;
    
    public OfflineDataDTO getOfflineData() {
        return offlineData;
    }

    public void setOfflineData(OfflineDataDTO offlineData) {
        this.offlineData = offlineData;
    }

    public OfflineDataBackendResponseEvent(int requestId) {
        super(2045, requestId, false);
    }

    public OfflineDataBackendResponseEvent(int requestId, boolean success) {
        super(2045, requestId, success);
    }
    
    /**
     * Takes the event type from the caller instead of fixing it at 2045, along with the status,
     * error text and bundle flag.
     */
    public OfflineDataBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }
    
}
