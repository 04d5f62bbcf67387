/*
 * Response event that carries a ConfirmExpressCheckoutDTO. Every constructor fixes the event type
 * at 1170, including the error form, so callers cannot override the type.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.billing.ConfirmExpressCheckoutDTO;

public class ConfirmExpressCheckoutBackendResponseEvent extends BackendResponseEvent {
	private ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO;

	public ConfirmExpressCheckoutBackendResponseEvent(int requestId) {
		super(1170, requestId, false);
	}
	
	/**
	 * Uses the BackendResponseEvent(int, boolean) constructor, so requestId becomes 1.
	 */
	public ConfirmExpressCheckoutBackendResponseEvent(boolean fromCache) {
		super(1170, fromCache);
	}

	public ConfirmExpressCheckoutBackendResponseEvent(int requestId, boolean fromCache) {
		super(1170, requestId, fromCache);
	}
	
	/**
	 * Error form: the status code and message go to the base class under the fixed type 1170.
	 */
	public ConfirmExpressCheckoutBackendResponseEvent(int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(1170, requestId, statusCode, errorMessage, fromCache);
	}

	public ConfirmExpressCheckoutDTO getConfirmExpressCheckoutDTO() {
		return confirmExpressCheckoutDTO;
	}

	public void setConfirmExpressCheckoutDTO(ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO) {
		this.confirmExpressCheckoutDTO = confirmExpressCheckoutDTO;
	}
}
