/*
 * List response for event type 1610. The single-argument constructor sends fromCache as false, and
 * the five-argument form carries the caller's type, status and error message.
 */
package com.quavavia.device.common.event.backend.response;

public class CustomerListBackendResponseEvent extends ListBackendResponseEvent {
	
	public CustomerListBackendResponseEvent(int requestId) {
		super(1610, requestId, false);
	}

	public CustomerListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1610, requestId, fromCache);
	}

	public CustomerListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}
}
