/*
 * Fetches PayPal account settings for billing and returns them in a PaypalConfigDTO.
 * buildSubRequest sends an empty body to the PayPal info URL. getResponseFromXml checks for a
 * "Paypal" element, the name getChildElementName reports, and copies four of its attributes into
 * the DTO. Success is a PaypalConfigBackendResponseEvent with status 1, while error events built
 * by getResponseEvent are RetainerBackendResponseEvent instances with type 1172.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.PaypalConfigDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetPaypalConfigRequestResponseHandler extends
		BackendRequestResponseHandler {

    private static final String LOG_TAG = GetPaypalConfigRequestResponseHandler.class.getName();
    
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		RetainerBackendResponseEvent event = new RetainerBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return event;
	}

	/**
	 * The DTO is created before the checks so that it is still in scope after the try block. On a
	 * null element, a wrong name or a thrown exception, the method returns early through
	 * getResponseFromCacheOrReturnError with status 2 and code 16, and the DTO is dropped.
	 */
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		PaypalConfigDTO config = new PaypalConfigDTO();
		try {
			if (childElement == null) {
				return getResponseFromCacheOrReturnError(id,
						dto, 2,
						16,
						"childElement is null");
			}
			if (!childElement.getName().equals("Paypal")) {
				return getResponseFromCacheOrReturnError(id,
						dto, 2,
						16,
						"name is not \"Paypal\"");
			}

			// Attributes map as follows: email to the primary email address, name to the client
			// name, ppc to the currency code and lc to the language. getAttributeValue is called
			// with no fallback argument.
			config.setPrimaryEmailAddress(xmlProcessor.getAttributeValue(childElement, "email"));
			config.setClientName(xmlProcessor.getAttributeValue(childElement, "name"));
			config.setPaypalCurrencyCode(xmlProcessor.getAttributeValue(childElement, "ppc"));
			config.setLanguage(xmlProcessor.getAttributeValue(childElement, "lc"));

		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing Retainer", e);
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"Error in parsing Retainer");
		}
		// Status 1 goes in through the single-argument constructor, and no type is set on the
		// success event.
		PaypalConfigBackendResponseEvent event = new PaypalConfigBackendResponseEvent(
				1);
		event.setPaypalConfig(config);
		return event;
	}

	protected int getType() {
		return 1172;
	}

	protected String getRequestElementName() {
		return "PaypalConfig";
	}

	public String getChildElementName() {
		return "Paypal";
	}

	/**
	 * dto and id are not used, so the request is just the URL with no body.
	 */
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl("/api/device/billing/paypal/info.html"));
		return "";
	}

}
