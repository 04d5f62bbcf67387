/*
 * Carries one PaymentDTO under event code 1168. Every constructor fixes that code, including the
 * four-argument one, which forwards the status code, error message and bundle flag.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.billing.PaymentDTO;

/**
 * Event sent to the device by the backend for payment information
 *
 *
 */
public class PaymentDetailsBackendResponseEvent extends BackendResponseEvent {

    private PaymentDTO payment;
    
    /**
     * Passes false as the success value, so the event reports failure by default.
     */
    public PaymentDetailsBackendResponseEvent(int requestId) {
        super(1168, requestId, false);
    }
    
    /**
     * Calls the two-argument superclass constructor, which takes no request ID, so the request ID
     * is left to the superclass.
     */
    public PaymentDetailsBackendResponseEvent(boolean success) {
        super(1168, success);
    }
        
    public PaymentDetailsBackendResponseEvent(int requestId, boolean success) {
        super(1168, requestId, success);
    }
    
    public PaymentDetailsBackendResponseEvent(int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(1168, requestId, statusCode, errorMessage, isBundle);
    } 
    
    public PaymentDTO getPayment() {
        return payment;
    }

    public void setPayment(PaymentDTO payment) {
        this.payment = payment;
    }

}
