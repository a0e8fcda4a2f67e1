/*
 * Requests one customer's retainer from the backend and turns the returned XML element into a
 * retainer response event. buildSubRequest puts the customer id into the URL path and sends an
 * empty body. getResponseFromXml checks that the element exists and is named Retainer, then reads
 * its id and amount into a RetainerDTO. Every failure, including any exception thrown while
 * parsing, goes to getResponseFromCacheOrReturnError with status 2 and code 16. A successful parse
 * yields a status 1 event carrying the DTO.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.RetainerDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetRetainerRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetRetainerRequestResponseHandler.class.getName();

    protected String buildSubRequest(RequestContext requestContext, String tokenId,
	    BaseDTO dto, long customerId) {
	mC.getLogService().debug(LOG_TAG, "-> buildRequest");
	StringBuffer requestBody = new StringBuffer();

	// The id goes into the path rather than the body: customer 42 gives
	// /api/device/customer/42/retainer/list.html, and the returned body is the empty string.
	requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/retainer/list.html"));
	return requestBody.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
	RetainerBackendResponseEvent response = new RetainerBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	return response;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long customerId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
	    Element childElement) {
	RetainerDTO retainer = new RetainerDTO();
	try {
	    // A missing element, a wrongly named element and a thrown exception all reach the same
	    // call with status 2 and code 16; only the message differs.
	    if (childElement == null) { return getResponseFromCacheOrReturnError(customerId, dto, 2, 16,
		    "childElement is null"); }
	    String name = childElement.getName();
	    if (!name.equals("Retainer")) { return getResponseFromCacheOrReturnError(customerId, dto, 2, 16,
		    "name is not \"Retainer\""); }
	    retainer.setRetainerId(xmlProcessor.getAttributeIntValue(childElement, "id", 0));
	    retainer.setAmount(xmlProcessor.getAttributeDoubleValue(childElement, "amount", 0));
	    // The customer id is taken from the customerId parameter, not read from the XML.
	    retainer.setCustomerId(customerId);

	} catch (Exception e) {
	    // The catch covers any exception from reading the attributes or filling the DTO, so a bad
	    // attribute value ends in the error path rather than propagating.
	    mC.getLogService().error(LOG_TAG, "Error in parsing Retainer", e);
	    return getResponseFromCacheOrReturnError(customerId, dto, 2, 16,
		    "Error in parsing Retainer");
	}

	// This is reached only when parsing finished without an early return or exception, so the
	// event always carries a filled DTO.
	RetainerBackendResponseEvent response = new RetainerBackendResponseEvent(1);
	response.setRetainer(retainer);
	return response;
    }

    protected int getType() {
	// getResponseEvent passes this value as the event type of every error event this handler
	// builds.
	return 1160;
    }

    public String getChildElementName() {
	// Matches the name checked in getResponseFromXml, so any element this handler is given must be
	// called Retainer.
	return "Retainer";
    }

    @Override
    protected String getRequestElementName() {
	// The request element has the same name as the response element.
	return "Retainer";
    }
}
