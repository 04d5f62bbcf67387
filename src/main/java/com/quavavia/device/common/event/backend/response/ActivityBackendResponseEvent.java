/*
 * Response event that carries one ActivityDTO with event type 1308. The DTO is attached through
 * setActivity once the event exists.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.ActivityDTO;

public class ActivityBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Protected so subclasses can fill it directly; it is null until set.
	 */
	protected ActivityDTO activity;

	/**
	 * Uses the single-argument BackendResponseEvent constructor, so requestId becomes 1 and
	 * fromCache stays false.
	 */
	public ActivityBackendResponseEvent() {
		super(1308);
	}
	
	public ActivityBackendResponseEvent(int requestId) {
		super(1308, requestId, false);
	}
	
	public ActivityBackendResponseEvent(int requestId, boolean fromCache) {
		super(1308, requestId, fromCache);
	}
	
	public ActivityBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

	public ActivityDTO getActivity() {
		return activity;
	}

	public void setActivity(ActivityDTO activity) {
		this.activity = activity;
	}

}
