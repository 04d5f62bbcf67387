/*
 * Wraps a backend response that may carry one WorkOrderDTO. The code constructors use event type
 * 1154, with the error flag false by default. The message constructor takes its event type from
 * the caller, and the payload is set afterwards.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.WorkOrderDTO;

public class WorkOrderBackendResponseEvent extends BackendResponseEvent {
	
	protected WorkOrderDTO workOrder;

	public WorkOrderBackendResponseEvent(int code) {
		super(1154, code, false);
	}

	public WorkOrderBackendResponseEvent(int code, boolean error) {
		super(1154, code, error);
	}
	
	public WorkOrderBackendResponseEvent(int eventType, int code, int messageCode, String message, boolean sendBugReport) {
		super(eventType, code, messageCode, message, sendBugReport);
	}

	public WorkOrderDTO getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(WorkOrderDTO workOrder) {
		this.workOrder = workOrder;
	}

}
