/*
 * Carries a customer's card details as plain fields: a numeric customer id plus card number,
 * token, expiry and CSC strings, each set and read by accessors without checks.
 */
package com.ralmeto.device.common.dto;

public class CustomerCreditCardDTO extends BaseDTO {
	
	protected long customerId;
	protected String creditCardNumber;
	protected String JWTToken;
	protected String expirationDate;
	protected String CSC;
		
	public long getCustomerId() {
		return customerId;
	}
	public String getCreditCardNumber() {
		return creditCardNumber;
	}
	
	public String getJWTToken() {
		return JWTToken;
	}
	
	public String getExpirationDate() {
		return expirationDate;
	}
	
	public String getCSC() {
		return CSC;
	}
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public void setCreditCardNumber(String creditCardNumber) {
		this.creditCardNumber = creditCardNumber;
	}
	
	/**
	 * The expiry is kept unparsed as the caller's string, so its format is whatever the caller
	 * passes in.
	 */
	public void setExpirationDate(String expDate) {
		this.expirationDate = expDate;
	}
	
	public void setCSC(String CSC) {
		this.CSC = CSC;
	}
	
	public void setJWTToken(String JWTToken) {
		this.JWTToken = JWTToken;
	}

	
}
