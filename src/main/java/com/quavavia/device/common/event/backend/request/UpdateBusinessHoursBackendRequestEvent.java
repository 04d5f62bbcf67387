package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.BusinessHoursDTO;
import com.quavavia.device.common.event.MobiEvent;

/**
 * Both constructors must pass the same code 102; only the payload differs.
 */
public class UpdateBusinessHoursBackendRequestEvent extends MobiEvent {
    private BusinessHoursDTO businessHours;

    /**
     * businessHours stays null until setBusinessHours is called.
     */
    public UpdateBusinessHoursBackendRequestEvent() {
        super(102, 1);
        this.businessHours = null;
    }

    public UpdateBusinessHoursBackendRequestEvent(BusinessHoursDTO businessHours) {
        super(102, 1);
        this.businessHours = businessHours;
    }

    public BusinessHoursDTO getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(BusinessHoursDTO businessHours) {
        this.businessHours = businessHours;
    }
}
