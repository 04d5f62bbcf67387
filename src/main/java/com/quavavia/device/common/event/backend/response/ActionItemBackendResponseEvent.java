/*
 * Response event that carries one ActionItemDTO back from the backend. The one- and two-argument
 * constructors fix the event type at 2042. The DTO is attached through setActionItem after
 * construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.ActionItemDTO;

public class ActionItemBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Stays null until setActionItem runs, and the error-path constructor never sets it.
	 */
	private ActionItemDTO actionItem;

	public ActionItemDTO getActionItem() {
		return actionItem;
	}

	public void setActionItem(ActionItemDTO actionItem) {
		this.actionItem = actionItem;
	}

	public ActionItemBackendResponseEvent(int requestId) {
		super(2042, requestId, false);
	}
	
	public ActionItemBackendResponseEvent(int requestId, boolean fromCache) {
		super(2042, requestId, fromCache);
	}
	
	/**
	 * Error-path form: the caller picks the event type, and the status code and message pass
	 * unchanged to BackendResponseEvent.
	 */
	public ActionItemBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

}
