/*
 * Carries one RetainerDTO back from the backend; every constructor passes event type 1160 to the
 * superclass, whatever eventType argument it receives.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.billing.RetainerDTO;
import com.quavavia.device.common.network.ResponseContext;

/**
 * Response from backend for a single Retainer
 *
 */
public class RetainerBackendResponseEvent extends BackendResponseEvent
{
	/**
	 * Null until setRetainer is called.
	 */
	private RetainerDTO retainer = null;
	
	public RetainerBackendResponseEvent(int requestId) {
		super(1160, requestId, false);
	}

	public RetainerBackendResponseEvent(int requestId, boolean success) {
		super(1160, requestId, success);
	}

	public RetainerBackendResponseEvent(int eventType, int requestId, boolean success) {
		super(1160, requestId, success);
	}

	/**
	 * Status code and description are forwarded unchanged.
	 */
	public RetainerBackendResponseEvent(int eventType, int requestId, int statusCode, String statusDescription, boolean success) {
		super(1160, requestId, statusCode, statusDescription, success);
	}

	/**
	 * Takes its status from the given ResponseContext instead of separate code and message
	 * arguments.
	 */
	public RetainerBackendResponseEvent(int requestId, ResponseContext context) {
		super(1160, context);
	}

	public void setRetainer(RetainerDTO retainer) {this.retainer = retainer;}

	public RetainerDTO getRetainer() {return this.retainer;}
	
}
