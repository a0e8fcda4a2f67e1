package com.ralmeto.device.common.dto;

public class UserOpenTokSessionDTO extends BaseDTO {

	private static final long serialVersionUID = 56746667239491L;

	private String sessionId;

	private String tokenId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

}
