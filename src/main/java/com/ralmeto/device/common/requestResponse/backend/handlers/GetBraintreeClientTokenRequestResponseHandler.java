/*
 * Asks the backend for a Braintree client token for one customer and returns it in a
 * BraintreeClientTokenBackendResponseEvent. buildSubRequest sets the client token URL, and
 * getResponseFromXml reads the text of the "btClientToken" reply element. This class does not
 * override getResponseFromCacheOrReturnError or updateCache, so its failure paths use the base
 * class's versions.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

/**
 * Requests a Braintree client token. The customerId parameter is sent in the request body.
 */
public class GetBraintreeClientTokenRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = GetBraintreeClientTokenRequestResponseHandler.class.getName();
	
	@Override
	public String getChildElementName() {
		return "btClientToken";
	}

	@Override
	protected String getRequestElementName() {
		return "clientToken";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long customerId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer xml	=	new StringBuffer();
		// customerId+"" turns the long into its decimal text, so 57 gives
		// "<customerId>57</customerId>".
		xml.append("<customerId>").append(customerId+"").append("</customerId>");
		requestContext.setUrl(getUrl("/api/device/braintree/clientToken.html"));

		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BraintreeClientTokenBackendResponseEvent(getType(), status, errorCode, errorMessage,false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long customerId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		String clientToken = null;
		BraintreeClientTokenBackendResponseEvent response = null;

		// The try covers the null and name checks as well as the read, so any parsing exception is
		// logged and sent to the same fallback with status 2 and error code 16.
		try {
			if (childElement == null) {
				return getResponseFromCacheOrReturnError(customerId, dto, 2, 16, "childElement is null");
			}

			if (!childElement.getName().equals("btClientToken")) {
				return getResponseFromCacheOrReturnError(customerId, dto, 2, 16, "name is not \"Paypal\"");
			}

			clientToken = xmlProcessor.getStringValue(childElement, "");

		}catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing Retainer", e);
			return getResponseFromCacheOrReturnError(customerId, dto, 2, 16, "Error in parsing Retainer");
		}

		// Reached only when every check and the read succeeded; each failure has already returned.
		response = new BraintreeClientTokenBackendResponseEvent(1);
		response.setClientToken(clientToken);
		return response;
	}

	@Override
	protected int getType() {
		return 2039;
	}

}
