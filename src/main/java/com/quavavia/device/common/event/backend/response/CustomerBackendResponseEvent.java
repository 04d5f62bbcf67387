/*
 * Response event that carries one CustomerDTO with event type 1614. The DTO is attached through
 * setCustomer after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.CustomerDTO;

public class CustomerBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Protected so subclasses can assign it directly; null until set.
	 */
	protected CustomerDTO customer;
	
	public CustomerBackendResponseEvent(int requestId) {
		super(1614, requestId, false);
	}
	
	public CustomerBackendResponseEvent(int requestId, boolean fromCache) {
		super(1614, requestId, fromCache);
	}
	
	public CustomerBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

	public CustomerDTO getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDTO customer) {
		this.customer = customer;
	}
}
