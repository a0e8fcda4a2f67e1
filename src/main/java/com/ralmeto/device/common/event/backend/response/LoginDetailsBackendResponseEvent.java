/*
 * Carries stored login credentials and a flag saying whether a fresh login is needed, as a backend
 * response event with type 1550. That is the same type LoginBackendResponseEvent uses. The three
 * constructors set only superclass state, so the name, password and flag start as null, null and
 * false until set.
 */
package com.ralmeto.device.common.event.backend.response;

public class LoginDetailsBackendResponseEvent extends BackendResponseEvent {
	private String loginName;
	private boolean needToLogin;
	private String password;

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public boolean isNeedToLogin() {
		return needToLogin;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNeedToLogin(boolean needToLogin) {
		this.needToLogin = needToLogin;
	}

	public LoginDetailsBackendResponseEvent(int statusCode) {
		super(1550, statusCode, false);
	}

	public LoginDetailsBackendResponseEvent(int statusCode, boolean offline) {
		super(1550, statusCode, offline);
	}

	public LoginDetailsBackendResponseEvent( int statusCode, int errorCode, String errorMessage) {
		super(1550, statusCode, errorCode, errorMessage, false);
	}
}
