/*
 * List response event for lists of task lists under type code 1106; the five-argument constructor
 * forwards all its values unchanged to the base.
 */
package com.quavavia.device.common.event.backend.response;

public class ListOfTaskListBackendResponseEvent extends ListBackendResponseEvent {

	public ListOfTaskListBackendResponseEvent(int status) {
		super(1106, status, false);
	}

	public ListOfTaskListBackendResponseEvent(int status, boolean fromCache) {
		super(1106, status, fromCache);
	}

	public ListOfTaskListBackendResponseEvent(int id, int type, int errorCode, String errorMessage,
			boolean fromCache) {
		super(id, type, errorCode, errorMessage, fromCache);
	}
}
