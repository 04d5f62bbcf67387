/*
 * List response for stock audits tagged with event type 1659, adding nothing to its superclass.
 */
package com.quavavia.device.common.event.backend.response;

/**
 * Response from Backend for StockAudit list
 *
 */
public class StockAuditListBackendResponseEvent extends ListBackendResponseEvent
{
	public StockAuditListBackendResponseEvent(int requestId) {
		super(1659, requestId, false);
	}

	public StockAuditListBackendResponseEvent(int requestId, boolean completed) {
		super(1659, requestId, completed);
	}

	/**
	 * The caller's event type replaces 1659 in this form.
	 */
	public StockAuditListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
