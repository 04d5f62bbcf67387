/*
 * Response event that carries one DocumentDTO with event type 1619. The DTO is attached through
 * setDocument once the event is built.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.DocumentDTO;

public class DocumentBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Protected so subclasses can fill it directly; null until set.
	 */
	protected DocumentDTO document;

	public DocumentBackendResponseEvent(int requestId) {
		super(1619, requestId, false);
	}
	
	public DocumentBackendResponseEvent(int requestId, boolean fromCache) {
		super(1619, requestId, fromCache);
	}
	
	public DocumentBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

	public DocumentDTO getDocument() {
		return document;
	}

	public void setDocument(DocumentDTO document) {
		this.document = document;
	}

}
