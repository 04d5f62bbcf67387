/*
 * Response event that carries one EstimateDTO. Every constructor fixes the event type at 2060,
 * which differs from the 1662 used by EstimateListBackendResponseEvent.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.EstimateDTO;

public class EstimateBackendResponseEvent extends BackendResponseEvent {
	private EstimateDTO estimate;

	public EstimateBackendResponseEvent(int requestId) {
		super(2060, requestId, false);
	}
	
	/**
	 * Goes through BackendResponseEvent(int, boolean), so requestId becomes 1.
	 */
	public EstimateBackendResponseEvent(boolean fromCache) {
		super(2060, fromCache);
	}

	public EstimateBackendResponseEvent(int requestId, boolean fromCache) {
		super(2060, requestId, fromCache);
	}

	/**
	 * Error form with the type fixed at 2060; the caller cannot override it.
	 */
	public EstimateBackendResponseEvent(int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(2060, requestId, statusCode, errorMessage, fromCache);
	}
	
	public EstimateDTO getEstimate() {
		return estimate;
	}

	public void setEstimate(EstimateDTO estimate) {
		this.estimate = estimate;
	}
}
