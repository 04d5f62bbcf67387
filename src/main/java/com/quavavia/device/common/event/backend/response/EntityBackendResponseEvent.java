/*
 * Response event that carries one EntityDTO. Every constructor fixes the event type at 1666,
 * including the error form.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.EntityDTO;

public class EntityBackendResponseEvent extends BackendResponseEvent {
	private EntityDTO entity;

	public EntityBackendResponseEvent(int requestId) {
		super(1666, requestId, false);
	}
	
	/**
	 * Goes through BackendResponseEvent(int, boolean), so requestId becomes 1.
	 */
	public EntityBackendResponseEvent(boolean fromCache) {
		super(1666, fromCache);
	}

	public EntityBackendResponseEvent(int requestId, boolean fromCache) {
		super(1666, requestId, fromCache);
	}

	/**
	 * Error form: the status code and message are forwarded under the fixed type 1666.
	 */
	public EntityBackendResponseEvent(int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(1666, requestId, statusCode, errorMessage, fromCache);
	}
	
	public EntityDTO getEntity() {
		return entity;
	}

	public void setEntity(EntityDTO entity) {
		this.entity = entity;
	}
}
