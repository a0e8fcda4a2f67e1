package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.backend.response.LoginBackendResponseEvent;

/**
 * A new session token with the login data that comes with it. It carries the login reply's
 * fields, and is handled by type 103 in MobiController.processNonUiEvent.
 */
public class UpdateTokenBackendRequestEvent extends LoginBackendResponseEvent {

	private int loginType;

	public UpdateTokenBackendRequestEvent(int statusCode) {
		super(statusCode);
		setType(103);
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
