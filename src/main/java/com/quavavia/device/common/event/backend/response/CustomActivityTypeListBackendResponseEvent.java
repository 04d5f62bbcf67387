/*
 * Response event for event type 1307 that holds a raw Vector of custom activity types. The Vector
 * is attached through the setter after construction.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

public class CustomActivityTypeListBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Untyped, so callers must cast its elements; null until setCustomActivityTypeList runs.
	 */
	private Vector customActivityTypeList;

	public CustomActivityTypeListBackendResponseEvent(int requestId) {
		super(1307, requestId, false);
	}
	
	public CustomActivityTypeListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1307, requestId, fromCache);
	}
	
	/**
	 * Error form: the caller supplies the type, status code and message.
	 */
	public CustomActivityTypeListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}
	
	public Vector getCustomActivityTypeList() {
		return customActivityTypeList;
	}

	public void setCustomActivityTypeList(Vector customActivityTypeList) {
		this.customActivityTypeList = customActivityTypeList;
	}

}
