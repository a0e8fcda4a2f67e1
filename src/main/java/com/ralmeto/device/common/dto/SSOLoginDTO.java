package com.ralmeto.device.common.dto;

public class SSOLoginDTO extends BaseDTO {

	private static final long serialVersionUID = 3474097167260235L;

	private String username;

	private String idToken;

	private int ssoType;

	public SSOLoginDTO(String username, String idToken, int ssoType) {
		this.username = username;
		this.idToken = idToken;
		this.ssoType = ssoType;
	}

	public String getUsername() {
		return username;
	}

	public String getIdToken() {
		return idToken;
	}

	public int getSsoType() {
		return ssoType;
	}

}
