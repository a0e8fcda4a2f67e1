package com.ralmeto.device.common.dto.billing;

public class ConfirmExpressCheckoutDTO extends PaymentDTO {

	private static final long serialVersionUID = 3631002269974131L;

	private String ack;

	private String imei;

	private String payerID;

	private String token;

	public String getAck() {
		return ack;
	}

	public void setAck(String ack) {
		this.ack = ack;
	}

	public String getImei() {
		return imei;
	}

	public String getPayerID() {
		return payerID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
