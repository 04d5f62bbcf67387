/*
 * Response event for event type 1616 that holds a raw Vector of custom statuses. The field and
 * accessors are spelled "customerStatusList", unlike the class name.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

public class CustomStatusListBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Untyped Vector, so callers must cast its elements; null until set.
	 */
	private Vector customerStatusList;

	public CustomStatusListBackendResponseEvent(int requestId) {
		super(1616, requestId, false);
	}
	
	public CustomStatusListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1616, requestId, fromCache);
	}
	
	public Vector getCustomerStatusList() {
		return customerStatusList;
	}

	public void setCustomerStatusList(Vector customerStatusList) {
		this.customerStatusList = customerStatusList;
	}

	public CustomStatusListBackendResponseEvent(int eventType,
			int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}
}
