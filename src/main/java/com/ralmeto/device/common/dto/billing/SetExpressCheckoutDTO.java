package com.ralmeto.device.common.dto.billing;

public class SetExpressCheckoutDTO extends PaymentDTO {

	private static final long serialVersionUID = 3466421046231941L;

	private String ack;

	private String cancelURL;

	private String returnURL;

	private String token;

	public String getAck() {
		return ack;
	}

	public void setAck(String ack) {
		this.ack = ack;
	}

	public String getCancelURL() {
		return cancelURL;
	}

	public String getReturnURL() {
		return returnURL;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
