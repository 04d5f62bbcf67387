/*
 * List response event for last known locations under type code 1646; the five-argument constructor
 * lets the caller pick type and error details.
 */
package com.quavavia.device.common.event.backend.response;

public class LastKnownLocationListBackendResponseEvent extends ListBackendResponseEvent {

	public LastKnownLocationListBackendResponseEvent(int status) {
		super(1646, status, false);
	}

	public LastKnownLocationListBackendResponseEvent(int status, boolean fromCache) {
		super(1646, status, fromCache);
	}

	public LastKnownLocationListBackendResponseEvent(int type, int status,
			int errorCode, String errorMessage, boolean fromCache) {
		super(type, status, errorCode, errorMessage, fromCache);
	}

}
