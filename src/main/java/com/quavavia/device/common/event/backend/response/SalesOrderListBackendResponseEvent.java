/*
 * Sales order list response tagged with event type 1630, holding no data beyond what the list
 * superclass provides.
 */
package com.quavavia.device.common.event.backend.response;

/**
 * Response from backend for get SalesOrders list
 *
 */
public class SalesOrderListBackendResponseEvent extends ListBackendResponseEvent
{
	public SalesOrderListBackendResponseEvent(int requestId) {
		super(1630, requestId, false);
	}

	public SalesOrderListBackendResponseEvent(int requestId, boolean completed) {
		super(1630, requestId, completed);
	}

	/**
	 * Passes a caller-chosen event type along with the error details.
	 */
	public SalesOrderListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
