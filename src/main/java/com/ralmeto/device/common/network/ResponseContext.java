package com.ralmeto.device.common.network;

/**
 * What the NetworkService got back for one RequestContext: status 1 = a reply was read, 2 = failed
 * (errorCode and errorText say why; 8, 13 and 14 are connection failures), and the reply body.
 */
public class ResponseContext {

	private int status;
	private int errorCode;
	private String errorText;
	private String data;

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
}
