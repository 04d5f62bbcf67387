/*
 * Carries the sales order type list in a raw Vector under event type 1627; it extends the plain
 * response event and keeps the collection itself.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

/**
 * Response from backend for get sales order type list
 *
 */
public class SalesOrderTypeListBackendResponseEvent extends BackendResponseEvent
{
	private Vector salesOrderTypeList;
	
	public SalesOrderTypeListBackendResponseEvent(int requestId) {
		super(1627, requestId, false);
	}

	public SalesOrderTypeListBackendResponseEvent(int requestId, boolean completed) {
		super(1627, requestId, completed);
	}

	public SalesOrderTypeListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}

    public Vector getSalesOrderTypeList() {
        return salesOrderTypeList;
    }

    /**
     * Stores the given reference without copying, so later changes to that vector show through
     * getSalesOrderTypeList.
     */
    public void setSalesOrderTypeList(Vector salesOrderType) {
        this.salesOrderTypeList = salesOrderType;
    }
}
