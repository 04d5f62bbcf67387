/*
 * List response for event type 1667. The single-argument constructor sends fromCache as false, and
 * the five-argument form carries the caller's type, status and error message.
 */
package com.quavavia.device.common.event.backend.response;

public class EntityListBackendResponseEvent extends ListBackendResponseEvent {
	
	public EntityListBackendResponseEvent(int requestId) {
		super(1667, requestId, false);
	}
	
	public EntityListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1667, requestId, fromCache);
	}
	
	public EntityListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

}
