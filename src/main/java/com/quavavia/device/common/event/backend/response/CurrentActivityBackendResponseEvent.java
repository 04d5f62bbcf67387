/*
 * Response event that carries a CurrentActivityDTO. It reuses event type 1308, the same as
 * ActivityBackendResponseEvent, so listeners on that type may receive either class and must check
 * the instance.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.CurrentActivityDTO;

public class CurrentActivityBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Protected field that getActivity returns; it is a CurrentActivityDTO, not an ActivityDTO.
	 */
	protected CurrentActivityDTO activity;

	/**
	 * Single-argument base constructor, so requestId is 1 and fromCache is false.
	 */
	public CurrentActivityBackendResponseEvent() {
		super(1308);
	}
	
	public CurrentActivityBackendResponseEvent(int requestId) {
		super(1308, requestId, false);
	}
	
	public CurrentActivityBackendResponseEvent(int requestId, boolean fromCache) {
		super(1308, requestId, fromCache);
	}
	
	public CurrentActivityBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

	public CurrentActivityDTO getActivity() {
		return activity;
	}

	public void setActivity(CurrentActivityDTO activity) {
		this.activity = activity;
	}

}
