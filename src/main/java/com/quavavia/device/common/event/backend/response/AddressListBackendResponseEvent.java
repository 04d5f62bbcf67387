/*
 * List response for event type 1613. The single-argument constructor sends fromCache as false, and
 * the five-argument form carries the caller's type, status and error message.
 */
package com.quavavia.device.common.event.backend.response;

public class AddressListBackendResponseEvent extends ListBackendResponseEvent {
	
	public AddressListBackendResponseEvent(int requestId) {
		super(1613, requestId, false);
	}
	
	public AddressListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1613, requestId, fromCache);
	}
	
	public AddressListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

}
