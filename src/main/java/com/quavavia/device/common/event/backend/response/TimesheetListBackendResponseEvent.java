/*
 * Signals a list-type backend response. The code-based constructors fix event type 1312, while the
 * five-argument one takes the event type from its caller.
 */
package com.quavavia.device.common.event.backend.response;

public class TimesheetListBackendResponseEvent extends ListBackendResponseEvent {

	public TimesheetListBackendResponseEvent(int code) {
		super(1312, code);
	}

	public TimesheetListBackendResponseEvent(int code, boolean error) {
		super(1312, code, error);
	}
	
	public TimesheetListBackendResponseEvent(int eventType, int code, int messageCode, String message, boolean sendBugReport) {
		super(eventType, code, messageCode, message, sendBugReport);
	}	

}
