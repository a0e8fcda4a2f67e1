package com.ralmeto.device.common.dto;

/**
 * The login id and password typed by the user, as given; the login handler trims them.
 */
public class LoginDTO extends BaseDTO {

	private String loginId;
	private String password;

	public LoginDTO(String loginId, String password) {
		super();
		this.loginId = loginId;
		this.password = password;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getPassword() {
		return password;
	}
}
