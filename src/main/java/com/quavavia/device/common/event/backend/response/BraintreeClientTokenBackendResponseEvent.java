/*
 * Response event that carries a client token string. Each constructor passes event type 2039 to
 * BackendResponseEvent, and the token is attached with setClientToken after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.network.ResponseContext;

public class BraintreeClientTokenBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Null until setClientToken is called.
	 */
	private String clientToken;

	public String getClientToken() {
		return clientToken;
	}

	public void setClientToken(String clientToken) {
		this.clientToken = clientToken;
	}

	public BraintreeClientTokenBackendResponseEvent(int requestId) {
		super(2039, requestId, false);
	}
	
	public BraintreeClientTokenBackendResponseEvent(int requestId, boolean fromCache) {
		super(2039, requestId, fromCache);
	}
	
	public BraintreeClientTokenBackendResponseEvent(int requestId, int statusCode, boolean fromCache) {
		super(2039, statusCode, fromCache);
	}
	
	public BraintreeClientTokenBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(2039, requestId, statusCode, errorMessage, fromCache);
	}
	
	/**
	 * Builds from a ResponseContext, so the cache, sync and notification flags keep their false
	 * defaults.
	 */
	public BraintreeClientTokenBackendResponseEvent(int requestId, ResponseContext context) {
		super(2039, context);
	}
}
