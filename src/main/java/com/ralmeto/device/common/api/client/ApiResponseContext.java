package com.ralmeto.device.common.api.client;

/**
 * Result of one API call. The transport fills status, httpStatusCode and responseText, and a
 * response handler then reads the body and sets the error fields and responseData.
 */
public class ApiResponseContext {
	
	/**
	 * processGlobalResponse only reads the body when status is already STATUS_SUCCESS. It then
	 * sets the status again from the body's own status attribute.
	 */
	public static final int STATUS_TIMEOUT = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_SUCCESS = 3;
	
	/**
	 * processError stores the code attribute of the error element unchanged, so these values are
	 * compared with it directly. It stores 0 when the attribute is missing or not a number.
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
	 * Starts as failed, so a context that no handler ever updates reads as a failure.
	 */
	private int status = STATUS_FAILED;
	private String errorText;
	private int errorCode;
	private String responseText;
	private int httpStatusCode;
	/**
	 * The type depends on the handler: DeviceToken, MobiUser or a Vector of MobiUser.
	 */
	private Object responseData;
	/**
	 * @return the responseData
	 */
	public Object getResponseData() {
		return responseData;
	}
	/**
	 * @param responseData the responseData to set
	 */
	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}
	/**
	 * @return the httpStatusCode
	 */
	public int getHttpStatusCode() {
		return httpStatusCode;
	}
	/**
	 * @param httpStatusCode the httpStatusCode to set
	 */
	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @return the errorText
	 */
	public String getErrorText() {
		return errorText;
	}
	/**
	 * @param errorText the errorText to set
	 */
	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}
	/**
	 * @return the responseText
	 */
	public String getResponseText() {
		return responseText;
	}
	/**
	 * @param responseText the responseText to set
	 */
	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}
	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}
	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer("ResponseContext")
		.append(" [status=").append(status).append(", errorText=\"")
		.append(errorText).append('\"').append(", httpStatusCode=")
		.append(httpStatusCode).append(", data=\"")
		.append(responseData).append('"').append(']').toString();
	}

}
