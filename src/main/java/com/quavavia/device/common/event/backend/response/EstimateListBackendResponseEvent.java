/*
 * List response for event type 1662. The single-argument constructor sends fromCache as false, and
 * the five-argument form carries the caller's type, status and error message.
 */
package com.quavavia.device.common.event.backend.response;

public class EstimateListBackendResponseEvent extends ListBackendResponseEvent {

	public EstimateListBackendResponseEvent(int requestId) {
		super(1662, requestId, false);
	}
	
	public EstimateListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1662, requestId, fromCache);
	}
	
	public EstimateListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

}
