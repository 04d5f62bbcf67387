/*
 * Wraps a backend response that may carry a UserDTO. The short constructors use event type 1648,
 * with the error flag false unless one is given. The message constructor lets the caller choose
 * the event type.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.UserDTO;

public class UserBackendResponseEvent extends BackendResponseEvent {
	
	protected UserDTO user;

	public UserBackendResponseEvent(int code) {
		super(1648, code, false);
	}

	public UserBackendResponseEvent(int code, boolean error) {
		super(1648, code, error);
	}
	
	public UserBackendResponseEvent(int eventType, int code, int messageCode, String message, boolean sendBugReport) {
		super(eventType, code, messageCode, message, sendBugReport);
	}

	public UserDTO getUser() {
		return user;
	}

	public void setUser(UserDTO user) {
		this.user = user;
	}

}
