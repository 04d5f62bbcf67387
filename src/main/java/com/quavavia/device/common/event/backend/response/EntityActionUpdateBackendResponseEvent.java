/*
 * Response event that carries an EntityActionUpdateDTO with event type 1622. The DTO is attached
 * with setEntityActionUpdateDTO after construction, and the error form takes the caller's own
 * type.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.EntityActionUpdateDTO;

public class EntityActionUpdateBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Protected so subclasses can set it directly; null until assigned.
	 */
	protected EntityActionUpdateDTO entityActionUpdateDTO;

	public EntityActionUpdateBackendResponseEvent(int requestId) {
		super(1622, requestId, false);
	}
	
	public EntityActionUpdateBackendResponseEvent(int requestId, boolean fromCache) {
		super(1622, requestId, fromCache);
	}
	
	public EntityActionUpdateBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

	public EntityActionUpdateDTO getEntityActionUpdateDTO() {
		return entityActionUpdateDTO;
	}

	public void setEntityActionUpdateDTO(EntityActionUpdateDTO entityActionUpdateDTO) {
		this.entityActionUpdateDTO = entityActionUpdateDTO;
	}

}
