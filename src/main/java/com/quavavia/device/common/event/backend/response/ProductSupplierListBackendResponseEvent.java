/*
 * Response event for a product supplier list, tagged with event type 1642; all list handling comes
 * from the superclass.
 */
package com.quavavia.device.common.event.backend.response;

/**
 * Response from backend for get Products Supplier list
 *
 */
public class ProductSupplierListBackendResponseEvent extends ListBackendResponseEvent
{
	public ProductSupplierListBackendResponseEvent(int requestId) {
		super(1642, requestId, false);
	}

	public ProductSupplierListBackendResponseEvent(int requestId, boolean completed) {
		super(1642, requestId, completed);
	}

	/**
	 * Uses the caller's event type instead of 1642 and passes the error details straight through.
	 */
	public ProductSupplierListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
