package com.ralmeto.devices.android.ui.services;

import com.ralmeto.devices.android.ui.rennonia.CreditCard;
import com.rennonia.idtech.android.PaymentGateway;
import com.rennonia.idtech.android.family.HasManualTokenizingSupport;

/**
 * Gets transaction tokens for typed or saved cards from the payment gateway of the screen that
 * owns it. The gateway's answer goes back to that screen: the token, a processing response, or an
 * entry error.
 */
public class ManualEntryService {
	private final HasManualTokenizingSupport support;

	private ManualEntryService(HasManualTokenizingSupport support) {
		this.support = support;
	}

	public static ManualEntryService getInstance(HasManualTokenizingSupport support) {
		return new ManualEntryService(support);
	}

	public void createTransactionToken(CreditCard creditCard) {
		new PaymentGateway(support.getPaymentsBaseUrl()).createTransactionToken(creditCard.getCard(),
				creditCard.getExpirationDateMMYY(), creditCard.getCsc(), support);
	}
}
