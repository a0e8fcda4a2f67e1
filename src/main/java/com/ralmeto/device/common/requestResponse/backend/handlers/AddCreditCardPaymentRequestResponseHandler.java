/*
 * Posts a credit-card payment. buildSubRequest writes the card, amount, holder and billing fields
 * as flat elements in a fixed order and sets a URL that carries the work order id passed to it.
 * The reply is described by a plain BackendResponseEvent of type 1162.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.CreditCardDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Posts a credit-card payment against a work order, whose id comes from workOrderId in the URL.
 */
public class AddCreditCardPaymentRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = AddCreditCardPaymentRequestResponseHandler.class
			.getName();

	/**
	 * The last parameter is the work order id, not an id of the payment or card.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
			long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer xmlRequest = new StringBuffer();
		// A dto of any other type fails at this cast, and a null one fails at the first getter.
		CreditCardDTO creditCard = (CreditCardDTO) dto;

		// Each value is appended through StringBuffer.append's string conversion, so a null string
		// field becomes the text null inside its element.
		xmlRequest.append("<postDate>").append(creditCard.getDate()).append(
				"</postDate>").append("<custId>").append(creditCard
				.getCustomerId()).append("</custId>").append(
				"<invoiceId>").append(creditCard.getInvoiceId()).append(
				"</invoiceId>").append("<amount>").append(
				creditCard.getAmount()).append("</amount>").append("<ccNum>")
				.append(creditCard.getCreditCardNumber()).append("</ccNum>")
				.append("<expDate>").append(creditCard.getExpDate()).append(
						"</expDate>").append("<cid>").append(
						creditCard.getCID()).append("</cid>").append("<cardType>")
				.append(creditCard.getCardType()).append("</cardType>")
				.append("<firstName>").append(creditCard.getFirstName())
				.append("</firstName>").append("<lastName>").append(
						creditCard.getLastName()).append("</lastName>")
				.append("<address1>").append(creditCard.getAddress1()).append("</address1>")
				.append("<address2>").append(creditCard.getAddress2())
				.append("</address2>").append("<city>").append(creditCard
						.getCity()).append("</city>").append("<state>").append(
						creditCard.getState()).append("</state>").append(
						"<zipCode>").append(creditCard.getZipCode()).append(
						"</zipCode>").append("<countryId>").append(
						creditCard.getCountryId()).append("</countryId>");
    // The work order id comes from workOrderId, not from the DTO.
    requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/creditcard/payment/add.html"));

		return xmlRequest.toString();
	}

	/**
	 * This name labels the request and is separate from the flat elements built above.
	 */
	protected String getRequestElementName() {
		return "Payment";
	}

	/**
	 * No payment data is parsed from the reply; callers receive only the status, error code and
	 * message.
	 */
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}

  protected int getType() {
    return 1162;
  }
}
