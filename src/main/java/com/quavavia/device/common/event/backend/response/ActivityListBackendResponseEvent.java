/*
 * List response for event type 1306, with the error-path constructor taking any type the caller
 * passes.
 */
package com.quavavia.device.common.event.backend.response;

public class ActivityListBackendResponseEvent extends ListBackendResponseEvent {

	public ActivityListBackendResponseEvent(int requestId) {
		// Calls the two-argument ListBackendResponseEvent constructor instead of passing fromCache
		// explicitly as its siblings do.
		super(1306, requestId);
	}
	
	public ActivityListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1306, requestId, fromCache);
	}
	
	public ActivityListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

}
