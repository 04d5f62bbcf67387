package com.quavavia.device.common.dto;

public class OpenTokCallDTO extends BaseDTO {

	private long callId;
	private long callTime;
	private long callerId;
	private String callerName;
	private long userId;
	private String userName;

	public long getCallId() {
		return callId;
	}

	public void setCallId(long callId) {
		this.callId = callId;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	public long getCallerId() {
		return callerId;
	}

	public void setCallerId(long callerId) {
		this.callerId = callerId;
	}

	public String getCallerName() {
		return callerName;
	}

	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public OpenTokCallDTO copy() {
		return (OpenTokCallDTO) super.copy();
	}
}
