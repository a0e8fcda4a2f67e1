package com.ralmeto.device.common.api.model;

public class MobiSession {

	private String sessionId;

	private long userId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
