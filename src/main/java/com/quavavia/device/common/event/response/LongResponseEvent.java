package com.quavavia.device.common.event.response;

import com.quavavia.device.common.event.backend.response.BackendResponseEvent;

/**
 * Use this class to create API wrappers that return a long result.
 * NOTE: The long itself is only valid if eventCode==1.
 */
public class LongResponseEvent extends BackendResponseEvent {
	/**
	 * Starts at 0. The message constructor sets 0, which cannot be told apart from a real result
	 * of 0.
	 */
	private long response;

	public LongResponseEvent(int eventType, int code, long response) {
		super(eventType, code, false);
		this.response = response;
	}

	public LongResponseEvent(int eventType, int code, boolean sendBugReport, long response) {
		super(eventType, code, sendBugReport);
		this.response = response;
	}

	public LongResponseEvent(int eventType, int code, int messageCode, String message) {
		super(eventType, code, messageCode, message, false);
		this.response = 0;
	}
	
	/**
	 * Shortcut for a successful result: the code is fixed at 1.
	 */
	public LongResponseEvent(int eventType, long response) {
		super(eventType, 1, false);
		this.response = response;
	}

	public void setResponse(long response) {
		this.response = response;
	}
	
	public long getResponse() {
		return response;
	}
	
}
