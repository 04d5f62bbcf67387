/*
 * Carries one StoreAuditDTO back from the backend with event type 2061, set through
 * setStoreAuditDTO after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.StoreAuditDTO;

/**
 * Response from backend for store audit response
 *
 */
public class StoreAuditBackendResponseEvent extends BackendResponseEvent
{

	/**
	 * Protected, so subclasses can reach it directly; it is null until the setter is called.
	 */
	protected StoreAuditDTO storeAuditDTO;
	
    public StoreAuditDTO getStoreAuditDTO() {
		return storeAuditDTO;
	}

	public void setStoreAuditDTO(StoreAuditDTO storeAuditDto) {
		this.storeAuditDTO = storeAuditDto;
	}

	public StoreAuditBackendResponseEvent(int requestId) {
		super(2061, requestId, false);
	}

	public StoreAuditBackendResponseEvent(int requestId, boolean completed) {
		super(2061, requestId, completed);
	}

	/**
	 * The event type comes from the caller here, not 2061.
	 */
	public StoreAuditBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
