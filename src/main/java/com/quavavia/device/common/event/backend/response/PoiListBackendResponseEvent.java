/*
 * Tags a Poi list response with the fixed event type 1627 and otherwise relies entirely on the
 * list behaviour inherited from its superclass.
 */
package com.quavavia.device.common.event.backend.response;

public class PoiListBackendResponseEvent extends ListBackendResponseEvent
{
	/**
	 * Completion flag is false for this form.
	 */
	public PoiListBackendResponseEvent(int requestId) {
		super(1627, requestId, false);
	}

	public PoiListBackendResponseEvent(int requestId, boolean completed) {
		super(1627, requestId, completed);
	}

	public PoiListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
