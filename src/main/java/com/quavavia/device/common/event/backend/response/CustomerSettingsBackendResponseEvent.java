/*
 * Response event that carries a CustomerSettingsDTO with event type 1604, the same value
 * ClientSettingsBackendResponseEvent uses. A handler keyed only on the type must therefore check
 * the concrete class before casting.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.CustomerSettingsDTO;

public class CustomerSettingsBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Null until setCustomerSettingsDTO is called; the error form never sets it.
	 */
	private CustomerSettingsDTO customerSettingsDTO;

	public void setCustomerSettingsDTO(CustomerSettingsDTO customerSettingsDTO) {
		this.customerSettingsDTO = customerSettingsDTO;
	}

	public CustomerSettingsDTO getCustomerSettingsDTO() {
		return customerSettingsDTO;
	}

	public CustomerSettingsBackendResponseEvent(int requestId) {
		super(1604, requestId, false);
	}
	
	public CustomerSettingsBackendResponseEvent(int requestId, boolean fromCache) {
		super(1604, requestId, fromCache);
	}
	
	public CustomerSettingsBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}
}
