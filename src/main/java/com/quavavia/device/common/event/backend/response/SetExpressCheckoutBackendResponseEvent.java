/*
 * Returns a SetExpressCheckoutDTO from the backend under event type 1169; all four constructors
 * keep that type and vary only in request id and status arguments, and the DTO is set afterwards.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.billing.SetExpressCheckoutDTO;

/**
 * Response from backend for set express checkout
 *
 */
public class SetExpressCheckoutBackendResponseEvent extends BackendResponseEvent {
    /**
     * Null until setSetExpressCheckoutDto is called.
     */
    private SetExpressCheckoutDTO setExpressCheckoutDto;

    public SetExpressCheckoutBackendResponseEvent(int requestId) {
        super(1169, requestId, false);
    }

    /**
     * Takes only a success flag and supplies no request id.
     */
    public SetExpressCheckoutBackendResponseEvent(boolean isSuccessful) {
        super(1169, isSuccessful);
    }

    public SetExpressCheckoutBackendResponseEvent(int requestId, boolean isSuccessful) {
        super(1169, requestId, isSuccessful);
    }

    /**
     * Error code and message go to the superclass unchanged.
     */
    public SetExpressCheckoutBackendResponseEvent(int requestId, int erroCode, String errorMessage, boolean completed) {
        super(1169, requestId, erroCode, errorMessage, completed);
    }

    public SetExpressCheckoutDTO getSetExpressCheckoutDto() {
        return setExpressCheckoutDto;
    }

    public void setSetExpressCheckoutDto(SetExpressCheckoutDTO setExpressCheckoutDto) {
        this.setExpressCheckoutDto = setExpressCheckoutDto;
    }
}
