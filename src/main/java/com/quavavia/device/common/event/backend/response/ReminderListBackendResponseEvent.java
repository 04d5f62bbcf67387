/*
 * Reminder list response that uses event type 2040 and inherits all list storage and status
 * handling from its superclass.
 */
package com.quavavia.device.common.event.backend.response;

/**
 * Response from backend for get Reminders list
 *
 */
public class ReminderListBackendResponseEvent extends ListBackendResponseEvent
{
	/**
	 * Completion flag is false for this form.
	 */
	public ReminderListBackendResponseEvent(int requestId) {
		super(2040, requestId, false);
	}

	public ReminderListBackendResponseEvent(int requestId, boolean completed) {
		super(2040, requestId, completed);
	}

	public ReminderListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
