package com.quavavia.device.common.event.response;

import com.quavavia.device.common.event.backend.response.BackendResponseEvent;

import java.util.Vector;

/**
 * Use this class to create API wrappers that return a Vector result.
 * NOTE: The Vector itself is only valid if eventCode==1.
 */
public class VectorResponseEvent extends BackendResponseEvent {
	/**
	 * The Vector is stored by reference, not copied. Changes the caller makes later show through
	 * getResponse.
	 */
	private Vector response;

	public VectorResponseEvent(int eventType, int code, Vector response) {
		super(eventType, code, false);
		this.response = response;
	}

	public VectorResponseEvent(int eventType, int code, boolean sendBugReport, Vector response) {
		super(eventType, code, sendBugReport);
		this.response = response;
	}

	/**
	 * Error form. The result is null, so check the code before using it.
	 */
	public VectorResponseEvent(int eventType, int code, int messageCode, String message) {
		super(eventType, code, messageCode, message, false);
		this.response = null;
	}
	
	/**
	 * Shortcut for a successful result: the code is fixed at 1.
	 */
	public VectorResponseEvent(int eventType, Vector response) {
		super(eventType, 1, false);
		this.response = response;
	}

	public void setResponse(Vector response) {
		this.response = response;
	}
	
	public Vector getResponse() {
		return response;
	}
	
}
