/*
 * List response for event type 1647. The single-argument constructor sends fromCache as false, and
 * the five-argument form carries the caller's type, status and error message.
 */
package com.quavavia.device.common.event.backend.response;

public class ContactListBackendResponseEvent extends ListBackendResponseEvent {

	public ContactListBackendResponseEvent(int requestId) {
		super(1647, requestId, false);
	}
	
	public ContactListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1647, requestId, fromCache);
	}
	
	public ContactListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

}
