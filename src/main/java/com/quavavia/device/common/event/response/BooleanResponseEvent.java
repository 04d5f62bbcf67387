package com.quavavia.device.common.event.response;

import com.quavavia.device.common.event.backend.response.BackendResponseEvent;

/**
 * Use this class to create API wrappers that return a boolean result.
 * NOTE: The boolean itself is only valid if eventCode==1.
 */
public class BooleanResponseEvent extends BackendResponseEvent {
	/**
	 * Starts false. The message constructor leaves it false, so false alone does not mean the call
	 * failed.
	 */
	private boolean response;

	public BooleanResponseEvent(int eventType, int code, boolean response) {
		super(eventType, code, false);
		this.response = response;
	}

	public BooleanResponseEvent(int eventType, int code, boolean sendBugReport, boolean response) {
		super(eventType, code, sendBugReport);
		this.response = response;
	}

	/**
	 * Error form. The result is forced to false.
	 */
	public BooleanResponseEvent(int eventType, int code, int messageCode, String message) {
		super(eventType, code, messageCode, message, false);
		this.response = false;
	}

	public void setResponse(boolean response) {
		this.response = response;
	}
	
	/**
	 * Returns the same value as getResponse.
	 */
	public boolean isResponseTrue() {
		return response;
	}
	
	public boolean getResponse() {
		return response;
	}
}
