/*
 * List response event for job-costing entries under type code 1661; the five-argument constructor
 * takes the type from the caller.
 */
package com.quavavia.device.common.event.backend.response;

public class JobCostingListBackendResponseEvent extends ListBackendResponseEvent {

	public JobCostingListBackendResponseEvent(int status) {
		super(1661, status, false);
	}

	public JobCostingListBackendResponseEvent(int status, boolean fromCache) {
		super(1661, status, fromCache);
	}

	public JobCostingListBackendResponseEvent(int type, int status,
			int errorCode, String errorMessage, boolean fromCache) {
		super(type, status, errorCode, errorMessage, fromCache);
	}

}
