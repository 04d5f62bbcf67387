/*
 * List-shaped response that reuses event type 2042, the same value ActionItemBackendResponseEvent
 * uses. Any payload handling is left to ListBackendResponseEvent, and the five-argument
 * constructor lets the caller choose the type for error responses.
 */
package com.quavavia.device.common.event.backend.response;

public class ActionItemListBackendResponseEvent extends ListBackendResponseEvent {

	public ActionItemListBackendResponseEvent(int requestId) {
		super(2042, requestId, false);
	}
	
	public ActionItemListBackendResponseEvent(int requestId, boolean fromCache) {
		super(2042, requestId, fromCache);
	}
	
	public ActionItemListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

}
