/*
 * Carries a single PoiLocationDTO under event code 1628. The location stays null until setPoi
 * runs.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.PoiLocationDTO;

/**
 * Event sent to the device by the backend for a point of interest
 *
 *
 */
public class PoiBackendResponseEvent extends BackendResponseEvent {

    protected PoiLocationDTO poi;

    public PoiLocationDTO getPoi() {
        return poi;
    }

    public void setPoi(PoiLocationDTO poi) {
        this.poi = poi;
    }

    /**
     * Passes false as the success value, so the event reports failure by default.
     */
    public PoiBackendResponseEvent(int requestId) {
        super(1628, requestId, false);
    }

    public PoiBackendResponseEvent(int requestId, boolean success) {
        super(1628, requestId, success);
    }
    
    /**
     * Takes the event type from the caller instead of fixing it at 1628.
     */
    public PoiBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }

}
