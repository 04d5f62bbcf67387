/*
 * List response for sales order returns, using event type 1656 unless the five-argument
 * constructor is given a different one; it adds no state.
 */
package com.quavavia.device.common.event.backend.response;

/**
 * Response from backend for get SalesOrderReturns list
 *
 */
public class SalesOrderReturnListBackendResponseEvent extends ListBackendResponseEvent {

    /**
     * Completion flag starts false.
     */
    public SalesOrderReturnListBackendResponseEvent(int requestId) {
        super(1656, requestId, false);
    }

    public SalesOrderReturnListBackendResponseEvent(int requestId, boolean completed) {
        super(1656, requestId, completed);
    }

    public SalesOrderReturnListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
        super(eventType, requestId, erroCode, errorMessage, completed);
    }
}
