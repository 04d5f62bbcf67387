/*
 * Wraps a backend response that may carry a WorkOrderPartDTO, exposed through getWorkOrderPartDTO
 * and setWorkOrderPartDTO. The code constructors fix event type 2059, with error false by default.
 * The message constructor takes the caller's event type.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.WorkOrderPartDTO;

public class WorkOrderPartBackendResponseEvent extends BackendResponseEvent {

	protected WorkOrderPartDTO workOrderPart;

	public WorkOrderPartBackendResponseEvent(int code) {
		super(2059, code, false);
	}
	
	public WorkOrderPartBackendResponseEvent(int code, boolean error) {
		super(2059, code, error);
	}	
		
	public WorkOrderPartBackendResponseEvent(int eventType, int code, int messageCode, String message, boolean sendBugReport) {
		super(eventType, code, messageCode, message, sendBugReport);
	}
	
	public WorkOrderPartDTO getWorkOrderPartDTO() {
		return workOrderPart;
	}

	public void setWorkOrderPartDTO(WorkOrderPartDTO workOrderPart) {
		this.workOrderPart = workOrderPart;
	}
	
}
