/*
 * List response for event type 1605. It binds the ListBackendResponseEvent type parameter to
 * DocumentDTO, unlike the other list events, which use the raw type.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.DocumentDTO;

public class DocumentListBackendResponseEvent extends ListBackendResponseEvent<DocumentDTO> {
	public DocumentListBackendResponseEvent(int requestId) {
		// Uses the two-argument ListBackendResponseEvent constructor rather than passing fromCache
		// explicitly.
		super(1605, requestId);
	}
	
	public DocumentListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1605, requestId, fromCache);
	}
	
	public DocumentListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}
}
