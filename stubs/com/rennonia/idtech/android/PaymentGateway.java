// Stand-in for the Rennonia card-reader SDK: the client of the payment gateway at a base URL. No gateway is reachable from this build, so every token and sale request is refused: a payment never succeeds.
package com.rennonia.idtech.android;

import com.rennonia.idtech.android.domain.CardProcessingResponse;
import com.rennonia.idtech.android.family.HasManualTokenizingSupport;
import com.rennonia.idtech.android.token.domain.TransactionToken;

public class PaymentGateway {

	private final String baseUrl;

	public PaymentGateway(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** Asks for a token for a typed card (or a saved card's token); the answer goes to support. */
	public void createTransactionToken(String card, String expirationDateMMYY, String csc,
			HasManualTokenizingSupport support) {
		support.handleCardProcessingResponse(new CardProcessingResponse(unavailable()));
	}

	/** Posts a sale for the amount against the token; the outcome is shown on the listener's LCD. */
	public void postSale(String apiKey, TransactionToken transactionToken, String amount, String softwareType,
			String softwareTypeVersion, PublicOnReceiverListener listener) {
		listener.lcdDisplay(0, new String[] { "Transaction failed: " + unavailable() }, 0);
	}

	private String unavailable() {
		return "the payment gateway " + baseUrl + " is not available";
	}
}
