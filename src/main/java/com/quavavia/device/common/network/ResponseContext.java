package com.quavavia.device.common.network;

/**
 * Outcome of one NetworkService request. Status 1 is success (data holds the body), 2 is failure
 * with an error code (13 timeout, 12 empty body, 10 bad status, ...) and text. The two flags tell
 * a bad connection and a host name that did not resolve.
 */
public class ResponseContext {
	private int status;
	private int errorCode;
	private String errorText;
	private String data;
	private boolean badConnection;
	private boolean domainResolveIssue;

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

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isBadConnection() {
		return badConnection;
	}

	public void setBadConnection(boolean badConnection) {
		this.badConnection = badConnection;
	}

	public boolean isDomainResolveIssue() {
		return domainResolveIssue;
	}

	public void setDomainResolveIssue(boolean domainResolveIssue) {
		this.domainResolveIssue = domainResolveIssue;
	}
}
