/*
 * Carries one SalesOrderReturnDTO under the fixed event type 1655; no constructor lets the caller
 * change that type, and the DTO is attached later through the setter.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.SalesOrderReturnDTO;

public class SalesOrderReturnBackendResponseEvent extends BackendResponseEvent {
    /**
     * Null until setSalesOrderReturn is called.
     */
    private SalesOrderReturnDTO salesOrderReturn;

    public SalesOrderReturnBackendResponseEvent(int requestId) {
        super(1655, requestId, false);
    }

    /**
     * Builds the event from a success flag alone, with no request id.
     */
    public SalesOrderReturnBackendResponseEvent(boolean isSuccessful) {
        super(1655, isSuccessful);
    }

    public SalesOrderReturnBackendResponseEvent(int requestId, boolean isSuccessful) {
        super(1655, requestId, isSuccessful);
    }

    /**
     * Error code and message are forwarded as given.
     */
    public SalesOrderReturnBackendResponseEvent(int requestId, int erroCode, String errorMessage, boolean completed) {
        super(1655, requestId, erroCode, errorMessage, completed);
    }

    public SalesOrderReturnDTO getSalesOrderReturn() {
        return salesOrderReturn;
    }

    public void setSalesOrderReturn(SalesOrderReturnDTO salesOrderReturn) {
        this.salesOrderReturn = salesOrderReturn;
    }
}
