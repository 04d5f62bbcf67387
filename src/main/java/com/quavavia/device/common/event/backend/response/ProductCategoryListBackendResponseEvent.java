/*
 * Response event for a product category list request; it tags itself with event type 1629 and
 * keeps no state beyond what the list superclass holds.
 */
package com.quavavia.device.common.event.backend.response;

/**
 * Response from backend for get Products Category list
 *
 */
public class ProductCategoryListBackendResponseEvent extends ListBackendResponseEvent
{
	public ProductCategoryListBackendResponseEvent(int requestId) {
		super(1629, requestId, false);
	}

	public ProductCategoryListBackendResponseEvent(int requestId, boolean completed) {
		super(1629, requestId, completed);
	}

	/**
	 * Forwards the caller's event type, error code and message unchanged.
	 */
	public ProductCategoryListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
