/*
 * Carries a raw Vector of work order types on a plain BackendResponseEvent, not on the list
 * response base the timesheet and work order lists extend. The code constructors fix event type
 * 1626, and the list is null until setWorkOrderTypeList runs.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

public class WorkOrderTypeListBackendResponseEvent extends BackendResponseEvent {

	private Vector workOrderTypeList;
	
	public WorkOrderTypeListBackendResponseEvent(int code) {
		super(1626, code, false);
	}

	public WorkOrderTypeListBackendResponseEvent(int code, boolean error) {
		super(1626, code, error);
	}

	public Vector getWorkOrderTypeList() {
		return workOrderTypeList;
	}
	
	public void setWorkOrderTypeList(Vector workOrderTypeList) {
		this.workOrderTypeList = workOrderTypeList;
	}
	
	public WorkOrderTypeListBackendResponseEvent(int eventType, int code, int messageCode, String message, boolean sendBugReport) {
		super(eventType, code, messageCode, message, sendBugReport);
	}	
	
}
