package com.quavavia.device.common.event.response;

import com.quavavia.device.common.event.backend.response.BackendResponseEvent;

/**
 * Use this class to create API wrappers that return a String result.
 * NOTE: The String itself is only valid if eventCode==1.
 */
public class StringResponseEvent extends BackendResponseEvent {
	/**
	 * Null after the message constructor. A successful result may also be null if null was passed
	 * in.
	 */
	private String response;

	public StringResponseEvent(int eventType, int code, String response) {
		super(eventType, code, false);
		this.response = response;
	}

	public StringResponseEvent(int eventType, int code, boolean sendBugReport, String response) {
		super(eventType, code, sendBugReport);
		this.response = response;
	}

	public StringResponseEvent(int eventType, int code, int messageCode, String message) {
		super(eventType, code, messageCode, message, false);
		this.response = null;
	}
	
	/**
	 * Shortcut for a successful result: the code is fixed at 1.
	 */
	public StringResponseEvent(int eventType, String response) {
		super(eventType, 1, false);
		this.response = response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
	
	public String getResponse() {
		return response;
	}
	
}
