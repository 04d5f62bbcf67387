/*
 * Holds the state of one API response: the raw response text and HTTP status, a coarse status, an
 * error code and error text, and the parsed result object. The response handlers read the status
 * and responseText, then overwrite the status, errorCode, errorText and responseData. The status
 * starts as STATUS_FAILED, so a context that nobody marks successful reads as failed.
 */
package com.quavavia.device.common.api.client;

public class ApiResponseContext {

	private Object responseData;
	private int httpStatusCode;
	/**
	 * Defaults to failed, and the handlers parse responseText only after an explicit
	 * setStatus(STATUS_SUCCESS).
	 */
	private int status = STATUS_FAILED;
	private String errorText;
	private String responseText;
	/**
	 * Starts at 0, which equals ERROR_CODE_NO_ERROR.
	 */
	private int errorCode;
	
	/**
	 * Codes 0 to 11 come from the code attribute of the server's error element in
	 * ApiResponseHandler.processError; the handler itself sets 21 when the text cannot be parsed.
	 */
	public static final int ERROR_CODE_NO_ERROR = 0;
	public static final int ERROR_CODE_INVALID_TOKEN = 1;
	public static final int ERROR_CODE_INVALID_SESSION = 2;
	public static final int ERROR_CODE_INVALID_REQUEST = 3;
	public static final int ERROR_CODE_LOGIN_FAILED = 4;
	public static final int ERROR_CODE_SERVER_ERROR = 5;
	public static final int ERROR_CODE_OBJECT_DOES_NOT_EXISTS = 6;
	public static final int ERROR_CODE_OBJECT_NOT_ACCESSABLE = 7;
	public static final int ERROR_CODE_VALIDATION_ERROR = 8;
	public static final int ERROR_CODE_PROCESSING_ERROR = 9;
	public static final int ERROR_CODE_DUPLICATE_USER = 10;
	public static final int ERROR_CODE_FAILED_TO_ADD_USER = 11;
	public static final int ERROR_CODE_PARSE_RESPONSE = 21;
	public static final int ERROR_CODE_EXECUTION = 22;

	
	/**
	 * The handlers compare status with ==, and any value other than STATUS_SUCCESS stops their
	 * parsing.
	 */
	public static final int STATUS_TIMEOUT = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_SUCCESS = 3;
	
	public Object getResponseData() {
		return responseData;
	}
	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}
	public int getHttpStatusCode() {
		return httpStatusCode;
	}
	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getErrorText() {
		return errorText;
	}
	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}
	public String getResponseText() {
		return responseText;
	}
	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}


	@Override
	public String toString() {
		// The output leaves out errorCode and responseText, and responseData is printed through
		// its own toString, or as null.
		StringBuffer builder = new StringBuffer();
		builder.append("ResponseContext");
		builder.append(" [status=").append(status);
		builder.append(", errorText=\"").append(errorText).append('"');
		builder.append(", httpStatusCode=").append(httpStatusCode);
		builder.append(", data=\"").append(responseData).append('"');
		builder.append(']');
		return builder.toString();
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	

}
