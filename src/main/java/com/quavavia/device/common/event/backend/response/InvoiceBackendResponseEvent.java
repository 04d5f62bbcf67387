/*
 * Response event for a single invoice, with type code 1167 fixed in every constructor, including
 * the error one taking status, error code and message.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.InvoiceDTO;

public class InvoiceBackendResponseEvent extends BackendResponseEvent {
	
	private InvoiceDTO invoice;

	public InvoiceBackendResponseEvent(int status) {
		super(1167, status, false);
	}
	
	/**
	 * Passes only type and cache flag, leaving status to the base constructor.
	 */
	public InvoiceBackendResponseEvent(boolean fromCache) {
		super(1167, fromCache);
	}
	
	public InvoiceBackendResponseEvent(int status, boolean fromCache) {
		super(1167, status, fromCache);
	}

	public InvoiceBackendResponseEvent(int status, int errorCode,
			String errorMessage, boolean fromCache) {
		super(1167, status, errorCode, errorMessage, fromCache);
	}

	public InvoiceDTO getInvoice() {
		return invoice;
	}

	public void setInvoice(InvoiceDTO invoice) {
		this.invoice = invoice;
	}
}
