/*
 * Carries a backend response whose payload is a UserOpenTokSessionDTO, which is attached through
 * the setter after construction. Every constructor passes event type 2046 to the base class and
 * forwards the remaining arguments; the last form forwards a ResponseContext.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.UserOpenTokSessionDTO;
import com.quavavia.device.common.network.ResponseContext;

public class UserOpenTokTokenBackendResponseEvent extends BackendResponseEvent {
	
	private UserOpenTokSessionDTO userOpenTokSession;

	public UserOpenTokSessionDTO getUserOpenTokSession() {
		return userOpenTokSession;
	}

	public void setUserOpenTokSession(UserOpenTokSessionDTO userOpenTokSession) {
		this.userOpenTokSession = userOpenTokSession;
	}

	/**
	 * Calls the one-argument base constructor, so code and error keep whatever the base class
	 * assigns.
	 */
	public UserOpenTokTokenBackendResponseEvent(int type) {
		super(2046);
	}

	public UserOpenTokTokenBackendResponseEvent(int type, boolean error) {
		super(2046, error);
	}
	
	public UserOpenTokTokenBackendResponseEvent(int type, int code, boolean error) {
		super(2046, code, error);
	}	

	public UserOpenTokTokenBackendResponseEvent(int type, int parserClassId, int code, String localizedErrorMessage, boolean sendBugReport) {
		super(2046, parserClassId, code, localizedErrorMessage, sendBugReport);
	}

	public UserOpenTokTokenBackendResponseEvent(int type, ResponseContext responseContext) {
		super(2046, responseContext);
	}	
}
