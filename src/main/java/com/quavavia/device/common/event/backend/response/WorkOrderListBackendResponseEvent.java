/*
 * Extends the generic list response typed to WorkOrderDTO and adds a separate raw Vector,
 * futureList, held alongside the base class's own data. The code constructors fix event type 1152,
 * and futureList stays null until it is set.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.WorkOrderDTO;

import java.util.Vector;

public class WorkOrderListBackendResponseEvent extends ListBackendResponseEvent<WorkOrderDTO> {
	
	private Vector futureList;
	
	public Vector getFutureList() {
		return futureList;
	}

	public void setFutureList(Vector futureList) {
		this.futureList = futureList;
	}

	public WorkOrderListBackendResponseEvent(int code) {
		super(1152, code, false);
	}
	public WorkOrderListBackendResponseEvent(int code, boolean error) {
		super(1152, code, error);
	}
	
	public WorkOrderListBackendResponseEvent(int eventType, int code, int messageCode, String message, boolean sendBugReport) {
		super(eventType, code, messageCode, message, sendBugReport);
	}	

}
