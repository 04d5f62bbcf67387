/*
 * List response for event type 1153 with only success constructors; it has no error-path
 * constructor.
 */
package com.quavavia.device.common.event.backend.response;

public class CustomPropertyListBackendResponseEvent extends ListBackendResponseEvent {
	public CustomPropertyListBackendResponseEvent(int requestId) {
		super(1153, requestId, false);
	}
	
	public CustomPropertyListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1153, requestId, fromCache);
	}
}
