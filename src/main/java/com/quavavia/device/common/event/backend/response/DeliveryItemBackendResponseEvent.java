/*
 * Response event that carries one DeliveryItemDTO with event type 2031. The DTO is attached
 * through setDeliveryItem after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.DeliveryItemDTO;

public class DeliveryItemBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Protected so subclasses can assign it directly; null until set.
	 */
	protected DeliveryItemDTO deliveryItem;

	public DeliveryItemBackendResponseEvent(int requestId) {
		super(2031, requestId, false);
	}
	
	public DeliveryItemBackendResponseEvent(int requestId, boolean fromCache) {
		super(2031, requestId, fromCache);
	}
	
	/**
	 * Error form: the caller's type, status code and message pass through unchanged.
	 */
	public DeliveryItemBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

	public DeliveryItemDTO getDeliveryItem() {
		return deliveryItem;
	}

	public void setDeliveryItem(DeliveryItemDTO deliveryItem) {
		this.deliveryItem = deliveryItem;
	}

}
