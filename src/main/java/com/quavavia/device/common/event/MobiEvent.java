package com.quavavia.device.common.event;

import com.quavavia.device.common.network.ResponseContext;

/**
 * Base of every event the controller passes around. type is the event code; status is 1 for
 * success, 2 for failure and 3 when a new login is needed. A failure carries an error code and
 * details. connectionStatus is 1 while the backend is reachable and 2 when it is not.
 */
public class MobiEvent {
	protected int type;
	protected int status;
	protected int errorCode;
	protected String errorDetails;
	protected int connectionStatus = 1;

	public MobiEvent(int type, int status) {
		this.type = type;
		this.status = status;
	}

	public MobiEvent(int type, int status, int errorCode, String errorDetails) {
		this(type, status);
		this.errorCode = errorCode;
		this.errorDetails = errorDetails;
	}

	/**
	 * Takes status, error code and text from the network response; a bad connection gives
	 * connection status 2.
	 */
	public MobiEvent(int type, ResponseContext context) {
		this(type, context.getStatus(), context.getErrorCode(), context.getErrorText());
		if (context.isBadConnection()) {
			connectionStatus = 2;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	/**
	 * Code and details in one line, e.g. "error 13: Network timeout".
	 */
	public String getErrorSummary() {
		return "error " + errorCode + (errorDetails != null ? ": " + errorDetails : "");
	}

	public int getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	/**
	 * Error 13 is the network timeout.
	 */
	public boolean isTimeout() {
		return errorCode == 13;
	}

	/**
	 * The codes the backend handlers count as network errors: 8, 13, 14 (no connection, timeout,
	 * unreachable), 31 (offline mode) and 37.
	 */
	public boolean isNetworkError() {
		return errorCode == 14 || errorCode == 13 || errorCode == 8 || errorCode == 31 || errorCode == 37;
	}

	public boolean isUIEvent() {
		return false;
	}

	public boolean isFromCache() {
		return false;
	}

	public boolean isFromSync() {
		return false;
	}
}
