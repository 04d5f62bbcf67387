/*
 * Carries one PlanogramAuditDTO and uses event code 2050, the same code as
 * PlanogramBackendResponseEvent. The DTO starts null and is set through setPlanogramAuditDTO.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.PlanogramAuditDTO;

/**
 * Event sent to the device by the backend for a planogram audit
 *
 *
 */
public class PlanogramAuditBackendResponseEvent extends BackendResponseEvent {
    
    protected PlanogramAuditDTO planogramAuditDTO;
    
    public PlanogramAuditDTO getPlanogramAuditDTO() {
        return planogramAuditDTO;
    }

    public void setPlanogramAuditDTO(PlanogramAuditDTO planogramAuditDTO) {
        this.planogramAuditDTO = planogramAuditDTO;
    }

    /**
     * Passes false as the success value, so the event reports failure by default.
     */
    public PlanogramAuditBackendResponseEvent(int requestId) {
        super(2050, requestId, false);
    }

    public PlanogramAuditBackendResponseEvent(int requestId, boolean success) {
        super(2050, requestId, success);
    }
    
    /**
     * Takes the event type from the caller instead of fixing it at 2050.
     */
    public PlanogramAuditBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }
    
}
