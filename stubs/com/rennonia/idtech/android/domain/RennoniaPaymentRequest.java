// Stand-in for the Rennonia card-reader SDK: a card-reader payment: the amount, an additional amount, the transaction type, the seconds to wait for a card, and optional EMV tags.
package com.rennonia.idtech.android.domain;

public class RennoniaPaymentRequest {

	private final Double amount;
	private final int timeout;

	public RennoniaPaymentRequest(Double amount, double additionalAmount, int transactionType, int timeout,
			byte[] tags) {
		this.amount = amount;
		this.timeout = timeout;
	}

	public Double getAmount() {
		return amount;
	}

	public int getTimeout() {
		return timeout;
	}
}
