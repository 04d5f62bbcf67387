/*
 * Carries a single ProductDTO back from the backend under the fixed event type 1630, with the
 * product attached through the setter after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.ProductDTO;

/**
 * Response from backend for get single Product
 *
 */
public class ProductBackendResponseEvent extends BackendResponseEvent
{

	/**
	 * Null until setProduct is called, because no constructor assigns it.
	 */
	protected ProductDTO product;

	public ProductBackendResponseEvent(int requestId) {
		super(1630, requestId, false);
	}

	public ProductBackendResponseEvent(int requestId, boolean completed) {
		super(1630, requestId, completed);
	}

	/**
	 * The caller supplies the event type, so this form need not report 1630.
	 */
	public ProductBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}

    public ProductDTO getProduct() {
        return product;
    }

    public void setProduct(ProductDTO product) {
        this.product = product;
    }
}
