package com.quavavia.device.common.api.model;

/**
 * The session the API login returns.
 */
public class MobiSession {
	private String sessionId;
	private long userId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
