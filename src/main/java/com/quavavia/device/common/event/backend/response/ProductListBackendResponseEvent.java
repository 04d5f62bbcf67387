/*
 * List response for products, typed to ProductDTO elements, using the fixed event type 1611 unless
 * the caller passes its own type to the five-argument constructor.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.ProductDTO;

/**
 * Response from backend for get Products list
 *
 */
public class ProductListBackendResponseEvent extends ListBackendResponseEvent<ProductDTO>
{
	/**
	 * Completion flag starts false.
	 */
	public ProductListBackendResponseEvent(int requestId) {
		super(1611, requestId, false);
	}

	public ProductListBackendResponseEvent(int requestId, boolean completed) {
		super(1611, requestId, completed);
	}

	public ProductListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
