/*
 * List response event under type code 2038 with no fields of its own; results go into the
 * inherited list.
 */
package com.quavavia.device.common.event.backend.response;

public class GenericEntityListBackendResponseEvent extends ListBackendResponseEvent {

	public GenericEntityListBackendResponseEvent(int status) {
		super(2038, status, false);
	}

	public GenericEntityListBackendResponseEvent(int status, boolean fromCache) {
		super(2038, status, fromCache);
	}

	public GenericEntityListBackendResponseEvent(int type, int status,
			int errorCode, String errorMessage, boolean fromCache) {
		super(type, status, errorCode, errorMessage, fromCache);
	}

}
