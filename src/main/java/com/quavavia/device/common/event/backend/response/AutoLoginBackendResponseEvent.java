/*
 * Login response that also records how the automatic login matched, as one of four integer codes.
 * The event type and status handling come from LoginBackendResponseEvent.
 */
package com.quavavia.device.common.event.backend.response;

public class AutoLoginBackendResponseEvent extends LoginBackendResponseEvent {
	/**
	 * Intended values for loginType; setLoginType stores any int without checking it against
	 * these.
	 */
	public static final int LOGIN_TYPE_ALLMATCH = 1;
	public static final int LOGIN_TYPE_DEVICE_MATCH = 2;
	public static final int LOGIN_TYPE_SIM_MATCH = 3;
	public static final int LOGIN_TYPE_NO_MATCH = 4;
	/**
	 * Defaults to 0, which matches none of the four constants until setLoginType is called.
	 */
	private int loginType;
	
	public AutoLoginBackendResponseEvent(int requestId) {
		super(requestId, false);
	}

	public AutoLoginBackendResponseEvent(int requestId, boolean fromCache) {
		super(requestId, fromCache);
	}
	/**
	 * Error form that forwards the status code and message to LoginBackendResponseEvent, which
	 * decides the event type.
	 */
	public AutoLoginBackendResponseEvent(int requestId, int statusCode, String errorMessage) {
		super(requestId, statusCode, errorMessage);
	}
	
	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
