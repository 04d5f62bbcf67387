/*
 * Carries one PlanogramDTO under event code 2050. The DTO stays null until setPlanogramDTO is
 * called.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.PlanogramDTO;

/**
 * Event sent to the device by the backend for a planogram
 *
 *
 */
public class PlanogramBackendResponseEvent extends BackendResponseEvent {
    
    protected PlanogramDTO planogramDTO;
    
    public PlanogramDTO getPlanogramDTO() {
        return planogramDTO;
    }

    public void setPlanogramDTO(PlanogramDTO planogramDTO) {
        this.planogramDTO = planogramDTO;
    }

    /**
     * Passes false as the success value, so the event reports failure by default.
     */
    public PlanogramBackendResponseEvent(int requestId) {
        super(2050, requestId, false);
    }

    public PlanogramBackendResponseEvent(int requestId, boolean success) {
        super(2050, requestId, success);
    }
    
    /**
     * Takes the event type from the caller instead of fixing it at 2050.
     */
    public PlanogramBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }
    
}
