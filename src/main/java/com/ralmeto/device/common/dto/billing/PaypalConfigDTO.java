package com.ralmeto.device.common.dto.billing;

import com.ralmeto.device.common.dto.BaseDTO;

public class PaypalConfigDTO extends BaseDTO {

	private static final long serialVersionUID = 2637618653832223L;

	private String clientName;

	private String language;

	private String paypalCurrencyCode;

	private String primaryEmailAddress;

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPaypalCurrencyCode() {
		return paypalCurrencyCode;
	}

	public void setPaypalCurrencyCode(String paypalCurrencyCode) {
		this.paypalCurrencyCode = paypalCurrencyCode;
	}

	public String getPrimaryEmailAddress() {
		return primaryEmailAddress;
	}

	public void setPrimaryEmailAddress(String primaryEmailAddress) {
		this.primaryEmailAddress = primaryEmailAddress;
	}

}
