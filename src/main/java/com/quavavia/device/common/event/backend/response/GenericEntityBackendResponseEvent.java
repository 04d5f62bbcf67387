/*
 * Wraps one GenericEntityDTO result under type code 2039; the entity is set only through the
 * setter, so it is null until a handler sets it.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.GenericEntityDTO;

public class GenericEntityBackendResponseEvent extends BackendResponseEvent {
	
	protected GenericEntityDTO genericEntity;

	public GenericEntityDTO getGenericEntity() {
		return genericEntity;
	}

	public void setGenericEntity(GenericEntityDTO genericEntity) {
		this.genericEntity = genericEntity;
	}

	public GenericEntityBackendResponseEvent(int status) {
		super(2039, status, false);
	}

	public GenericEntityBackendResponseEvent(int status, boolean fromCache) {
		super(2039, status, fromCache);
	}

	/**
	 * Lets the caller choose the type code, for error events built with a code and message.
	 */
	public GenericEntityBackendResponseEvent(int type, int status,
			int errorCode, String errorMessage, boolean fromCache) {
		super(type, status, errorCode, errorMessage, fromCache);
	}

}
