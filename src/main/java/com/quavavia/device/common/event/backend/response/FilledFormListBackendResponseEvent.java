/*
 * List response event for filled forms under type code 1638, with a second Vector, futureList,
 * beside the inherited list.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

public class FilledFormListBackendResponseEvent extends ListBackendResponseEvent {

	/**
	 * Separate from the inherited list and null until setFutureList is called.
	 */
	private Vector futureList;

	public Vector getFutureList() {
		return futureList;
	}

	public void setFutureList(Vector futureList) {
		this.futureList = futureList;
	}

	public FilledFormListBackendResponseEvent(int status) {
		super(1638, status, false);
	}

	public FilledFormListBackendResponseEvent(int status, boolean fromCache) {
		super(1638, status, fromCache);
	}

	public FilledFormListBackendResponseEvent(int type, int status,
			int errorCode, String errorMessage, boolean fromCache) {
		super(type, status, errorCode, errorMessage, fromCache);
	}

}
