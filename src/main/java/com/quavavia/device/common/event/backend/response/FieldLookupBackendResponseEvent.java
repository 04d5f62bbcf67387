/*
 * Response event that carries one FieldLookupDTO with event type 1624. The DTO is attached through
 * setFieldLookup after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.FieldLookupDTO;

public class FieldLookupBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Protected so subclasses can assign it directly; null until set.
	 */
	protected FieldLookupDTO fieldLookup;

	public FieldLookupBackendResponseEvent(int requestId) {
		super(1624, requestId, false);
	}
	
	public FieldLookupBackendResponseEvent(int requestId, boolean fromCache) {
		super(1624, requestId, fromCache);
	}
	
	/**
	 * Error form: the caller's type, status code and message go to BackendResponseEvent unchanged.
	 */
	public FieldLookupBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

	public FieldLookupDTO getFieldLookup() {
		return fieldLookup;
	}

	public void setFieldLookup(FieldLookupDTO fieldLookup) {
		this.fieldLookup = fieldLookup;
	}

}
