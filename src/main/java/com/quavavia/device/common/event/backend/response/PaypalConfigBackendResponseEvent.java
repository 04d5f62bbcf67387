/*
 * Carries the PayPal configuration as a PaypalConfigDTO, which stays null until setPaypalConfig
 * runs. The constructors cover a plain request ID, a success flag, status codes and a
 * ResponseContext, and the payload setter and getter work the same whichever constructor was used.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.billing.PaypalConfigDTO;
import com.quavavia.device.common.network.ResponseContext;

/**
 * Event sent to the device by the backend for the PayPal configuration
 *
 *
 */
public class PaypalConfigBackendResponseEvent extends BackendResponseEvent {

    /**
     * Private, so it is reachable only through setPaypalConfig and getPaypalConfig.
     */
    private PaypalConfigDTO paypalConfig;
    
    /**
     * Passes false as the success value, so the event reports failure unless it is built with the
     * success constructor.
     */
    public PaypalConfigBackendResponseEvent(int requestId) {
        super(1172, requestId, false);
    }
    
    /**
     * Passes the caller's success value through with event code 1172.
     */
    public PaypalConfigBackendResponseEvent(int requestId, boolean success) {
        super(1172, requestId, success);
    }
    
    public PaypalConfigBackendResponseEvent(int requestId, int statusCode, boolean success) {
        super(1172, requestId, statusCode, null, success);
    }
    
    public PaypalConfigBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(1172, requestId, statusCode, errorMessage, isBundle);
    }
    
    public PaypalConfigBackendResponseEvent(int requestId, ResponseContext responseContext) {
        super(1172, responseContext);
    }
    
    public void setPaypalConfig(PaypalConfigDTO paypalConfig) {
        this.paypalConfig = paypalConfig;
    }
    
    public PaypalConfigDTO getPaypalConfig() {
        return this.paypalConfig;
    }
    
}
