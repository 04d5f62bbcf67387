/*
 * Carries a backend response of event type 1629 together with an optional TimesheetDTO payload.
 * Every constructor fixes the type at 1629, and the timesheet stays null until the setter attaches
 * it after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.TimesheetDTO;

public class TimesheetBackendResponseEvent extends BackendResponseEvent {
	private TimesheetDTO timesheet;

	public TimesheetBackendResponseEvent(int code) {
		super(1629, code, false);
	}
	
	public TimesheetBackendResponseEvent(boolean error) {
		super(1629, error);
	}	

	public TimesheetBackendResponseEvent(int code, boolean error) {
		super(1629, code, error);
	}
	
	public TimesheetBackendResponseEvent(int code, int messageCode, String message, boolean sendBugReport) {
		super(1629, code, messageCode, message, sendBugReport);
	}	

	public TimesheetDTO getTimesheet() {
		return timesheet;
	}

	public void setTimesheet(TimesheetDTO timesheet) {
		this.timesheet = timesheet;
	}
}
