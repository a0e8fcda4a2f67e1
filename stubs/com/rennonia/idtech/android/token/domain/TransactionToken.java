// Stand-in for the Rennonia card-reader SDK: a token the gateway issues for a card, to be charged in its place.
package com.rennonia.idtech.android.token.domain;

public class TransactionToken {

	private final String transactionToken;

	public TransactionToken(String transactionToken) {
		this.transactionToken = transactionToken;
	}

	public String getTransactionToken() {
		return transactionToken;
	}
}
