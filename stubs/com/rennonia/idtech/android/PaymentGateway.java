// Stand-in for the Rennonia card-reader SDK: the client of the payment gateway at a base URL. No gateway is reachable from this build, so a token or sale request is refused: only a test's own approveNextToken or approveNextSale call makes the next one succeed.
package com.rennonia.idtech.android;

import com.rennonia.idtech.android.domain.CardProcessingResponse;
import com.rennonia.idtech.android.family.HasManualTokenizingSupport;
import com.rennonia.idtech.android.token.domain.TransactionToken;

public class PaymentGateway {

	private static String approvedToken;
	private static String approvedSale;

	private final String baseUrl;

	public PaymentGateway(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** For a test: the next token request gets this token. */
	public static void approveNextToken(String token) {
		approvedToken = token;
	}

	/** For a test: the next sale succeeds with this transaction id. */
	public static void approveNextSale(String transactionId) {
		approvedSale = transactionId;
	}

	/** Asks for a token for a typed card (or a saved card's token); the answer goes to support. */
	public void createTransactionToken(String card, String expirationDateMMYY, String csc,
			HasManualTokenizingSupport support) {
		String token = approvedToken;
		approvedToken = null;
		if (token != null) {
			support.successfulTransactionToken(new TransactionToken(token));
		} else {
			support.handleCardProcessingResponse(new CardProcessingResponse(unavailable()));
		}
	}

	/** Posts a sale for the amount against the token; the outcome is shown on the listener's LCD. */
	public void postSale(String apiKey, TransactionToken transactionToken, String amount, String softwareType,
			String softwareTypeVersion, PublicOnReceiverListener listener) {
		String transactionId = approvedSale;
		approvedSale = null;
		if (transactionId != null) {
			listener.lcdDisplay(0, new String[] { "Transaction successful. Transaction Id:" + transactionId }, 0);
		} else {
			listener.lcdDisplay(0, new String[] { "Transaction failed: " + unavailable() }, 0);
		}
	}

	private String unavailable() {
		return "the payment gateway " + baseUrl + " is not available";
	}
}
