/*
 * Returns a single SalesOrderDTO from the backend; all four constructors fix the event type at
 * 1629 and differ only in which request and status details they pass on.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.SalesOrderDTO;

public class SalesOrderBackendResponseEvent extends BackendResponseEvent{

    private SalesOrderDTO salesOrder;

    public SalesOrderBackendResponseEvent(int requestId) {
        super(1629, requestId, false);
    }
    /**
     * Omits the request id, using the superclass's two-argument constructor.
     */
    public SalesOrderBackendResponseEvent(boolean isSuccessful) {
        super(1629, isSuccessful);
    }
    public SalesOrderBackendResponseEvent(int requestId, boolean isSuccessful) {
        super(1629, requestId, isSuccessful);
    }

    public SalesOrderBackendResponseEvent(int requestId, int erroCode, String errorMessage, boolean completed) {
        super(1629, requestId, erroCode, errorMessage, completed);
    }

    public SalesOrderDTO getSalesOrder() {
        return salesOrder;
    }

    public void setSalesOrder(SalesOrderDTO salesOrder) {
        this.salesOrder = salesOrder;
    }
}
