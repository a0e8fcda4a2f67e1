/*
 * Builds the request for a single store audit and turns the reply into a
 * StoreAuditBackendResponseEvent. buildSubRequest sets the URL on the RequestContext and returns
 * the XML body fragment. getResponseFromXml checks the returned child element by name, parses it
 * through XmlParsingUtil and wraps the resulting DTO in an event with status 1. A missing or
 * misnamed child element goes to getResponseFromCacheOrReturnError, which reads no cache here and
 * hands back an error event from getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches one store audit. storeAuditId is used in both the URL path and the
 * request body.
 */
public class GetStoreAuditRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetStoreAuditRequestResponseHandler.class
			.getName();

	private static final String URL_TAG = "/api/device/store/audit/view.html";
	
	public GetStoreAuditRequestResponseHandler() {
		super();
	}

	@Override
	protected int getType() {
		// Every event this handler creates carries this type, the success event and the error
		// events alike.
		return 1654;
	}

	@Override
	public String getChildElementName() {
		// getResponseFromXml compares the child element's name with this exact string, and any
		// other name leads to the error event.
		return "storeAudit";
	}

	/**
	 * No cached copy is looked up here: the id and dto are ignored, and the given status, code and
	 * message go straight to getResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long storeAuditId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {

		return getResponseEvent(status, errorCode, errorMessage);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long storeAuditId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		Vector storeAuditList = new Vector();

		// A null child and a misnamed child both end in the error event with status 2 and code 16;
		// only the message differs.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(storeAuditId, dto,
					2, 16,
					"childElement is null");
		} else if (!childElement.getName().equals(getChildElementName())) {
			return getResponseFromCacheOrReturnError(storeAuditId, dto,
					2, 16,
					"name is not \"" + getChildElementName() + "\"");
		} else {
			// The whole storeAudit element becomes one DTO, so unlike the list handlers there is
			// no loop over child elements.
			StoreAuditDTO storeAuditDTO = XmlParsingUtil
					.parseStoreAuditXml(childElement, xmlProcessor);
			
			StoreAuditBackendResponseEvent event = new StoreAuditBackendResponseEvent(
					getType());
			event.setStatus(1);
			event.setStoreAuditDTO(storeAuditDTO);
			return event;
		}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		// Every error path in this handler ends here, so callers get the same event class on
		// success and failure.
		StoreAuditBackendResponseEvent responseEvent = new StoreAuditBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return responseEvent;
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long storeAuditId) {
		mC.getLogService().debug(LOG_TAG,
				"-> buildRequest");

		// starting building the subrequest
		requestContext.setUrl(getUrl("/api/device/store/audit/" + storeAuditId + "/view.html"));

		// Example: storeAuditId 42 gives the URL path /api/device/store/audit/42/view.html and the
		// body <storeAuditId>42</storeAuditId>.
		StringBuffer subRequestElements = new StringBuffer();
		subRequestElements.append("<storeAuditId>");
		subRequestElements.append(storeAuditId);
		subRequestElements.append("</storeAuditId>");

		// The returned string holds only the storeAuditId element, with nothing wrapped around it.
		return subRequestElements.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "planogramAudit";
	}
	
}
