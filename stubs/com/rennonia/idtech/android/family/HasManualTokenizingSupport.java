// Stand-in for the Rennonia card-reader SDK: a screen that takes typed card details and gets the gateway's answers about them.
package com.rennonia.idtech.android.family;

import com.rennonia.idtech.android.domain.CardProcessingResponse;
import com.rennonia.idtech.android.token.domain.TransactionToken;

public interface HasManualTokenizingSupport {
	void successfulTransactionToken(TransactionToken transactionToken);

	void handleCardProcessingResponse(CardProcessingResponse cardProcessingResponse);

	void handleManualEntryError(String message);

	String getPaymentsPublicKey();

	String getPaymentsBaseUrl();
}
