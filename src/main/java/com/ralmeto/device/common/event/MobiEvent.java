package com.ralmeto.device.common.event;

import com.ralmeto.device.common.network.ResponseContext;

/**
 * Base of every event: a type code, a status (1 = ok, 2 = failed), an error code with its
 * details, and the connection status at the time the event was made.
 */
public class MobiEvent {
	private int type;
	private int status;
	private int errorCode;
	private String errorDetails;
	private int connectionStatus = 1;

	public MobiEvent(int type, int status) {
		this.type = type;
		this.status = status;
	}

	public MobiEvent(int type, int status, int errorCode, String errorDetails) {
		this.type = type;
		this.status = status;
		this.errorCode = errorCode;
		this.errorDetails = errorDetails;
	}

	/**
	 * Takes status and error from the network reply.
	 */
	public MobiEvent(int type, ResponseContext responseContext) {
		this.type = type;
		this.status = responseContext.getStatus();
		this.errorCode = responseContext.getErrorCode();
		this.errorDetails = responseContext.getErrorText();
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

	public String getErrorSummary() {
		return "error " + errorCode + ": " + errorDetails;
	}

	public int getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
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

	/**
	 * 8, 13 and 14 are the connection-level failures.
	 */
	public boolean isTimeout() {
		return errorCode == 14 || errorCode == 13 || errorCode == 8;
	}

	/**
	 * The connection failures plus 31 (offline) and 37.
	 */
	public boolean isNetworkError() {
		return isTimeout() || errorCode == 31 || errorCode == 37;
	}
}
