/*
 * List response typed to EntityTimeTrackingDTO elements, tagged with event type 1649 unless the
 * caller passes another type to the five-argument constructor.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.EntityTimeTrackingDTO;

/**
 * Response from backend for get TimeTrackings list
 *
 */
public class TimeTrackingListBackendResponseEvent extends ListBackendResponseEvent<EntityTimeTrackingDTO>
{
	/**
	 * Calls the two-argument superclass constructor, so no completion flag is passed here.
	 */
	public TimeTrackingListBackendResponseEvent(int requestId) {
		super(1649, requestId);
	}

	public TimeTrackingListBackendResponseEvent(int requestId, boolean completed) {
		super(1649, requestId, completed);
	}

	public TimeTrackingListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
