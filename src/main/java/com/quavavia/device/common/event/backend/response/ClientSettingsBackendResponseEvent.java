/*
 * Response event that carries a ClientSettingsDTO with event type 1604.
 * CustomerSettingsBackendResponseEvent uses the same number, so handlers cannot tell the two apart
 * by event type alone.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.ClientSettingsDTO;

public class ClientSettingsBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Null until setClientSettingsDTO runs; the error-path constructor leaves it unset.
	 */
	private ClientSettingsDTO clientSettingsDTO;

	public ClientSettingsDTO getClientSettingsDTO() {
		return clientSettingsDTO;
	}

	public void setClientSettingsDTO(ClientSettingsDTO clientSettingsDTO) {
		this.clientSettingsDTO = clientSettingsDTO;
	}

	public ClientSettingsBackendResponseEvent(int requestId) {
		super(1604, requestId, false);
	}
	
	public ClientSettingsBackendResponseEvent(int requestId, boolean fromCache) {
		super(1604, requestId, fromCache);
	}
	
	public ClientSettingsBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}
}
