/*
 * List response for event type 1202. The single-argument constructor sends fromCache as false, and
 * the five-argument form carries the caller's type, status and error message.
 */
package com.quavavia.device.common.event.backend.response;

public class AlarmListBackendResponseEvent extends ListBackendResponseEvent {
	
	public AlarmListBackendResponseEvent(int requestId) {
		super(1202, requestId, false);
	}
	
	public AlarmListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1202, requestId, fromCache);
	}
	
	public AlarmListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

}
