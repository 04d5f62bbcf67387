/*
 * Location response event with no fields of its own, built from a caller-given type code.
 */
package com.quavavia.device.common.event.backend.response;

public class LocationBackendResponseEvent extends BackendResponseEvent {
		
	public LocationBackendResponseEvent(int type) {
		super(type);
	}
}
