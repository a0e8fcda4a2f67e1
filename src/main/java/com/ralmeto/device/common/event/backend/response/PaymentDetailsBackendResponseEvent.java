/*
 * Holds a payment in a backend response event whose type is 1168 in all four constructors. They
 * differ only in which of status code, error code, message and offline flag reach the superclass.
 * The payment is null until set.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.billing.PaymentDTO;

public class PaymentDetailsBackendResponseEvent extends BackendResponseEvent {

	public PaymentDetailsBackendResponseEvent(int statusCode) {
		super(1168, statusCode, false);
	}

	/**
	 * Passes only the type and the offline flag, with no status code.
	 */
	public PaymentDetailsBackendResponseEvent(boolean isUsingOfflineData) {
		super(1168, isUsingOfflineData);
	}

	public PaymentDetailsBackendResponseEvent(int statusCode, boolean isUsingOfflineData) {
		super(1168, statusCode, isUsingOfflineData);
	}

	public PaymentDetailsBackendResponseEvent(int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(1168, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}

	private PaymentDTO payment;

	public PaymentDTO getPayment() {
		return payment;
	}

	public void setPayment(PaymentDTO payment) {
		this.payment = payment;
	}

}
