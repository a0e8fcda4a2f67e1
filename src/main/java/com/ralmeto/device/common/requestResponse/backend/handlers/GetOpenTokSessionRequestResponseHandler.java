/*
 * Requests an OpenTok token and session for a call with another user and returns them in a
 * UserOpenTokTokenBackendResponseEvent. buildSubRequest writes an optional callId, taken from the
 * OpenTokCallDTO, and always a calleeId into the body, then sets the token URL. getResponseFromXml
 * reads the tokenId and sessionId child texts of the "userOpenToken" element, which is the name
 * getChildElementName reports. Errors are built by getResponseEvent with type 2039.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.OpenTokCallDTO;
import com.ralmeto.device.common.dto.UserOpenTokSessionDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserOpenTokTokenBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetOpenTokSessionRequestResponseHandler extends
		BackendRequestResponseHandler {

    private static final String LOG_TAG = GetOpenTokSessionRequestResponseHandler.class.getName();
    
	protected UserOpenTokTokenBackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		UserOpenTokTokenBackendResponseEvent event = new UserOpenTokTokenBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return event;
	}

	/**
	 * A null or wrongly named element, and any exception thrown while reading, all end in
	 * getResponseFromCacheOrReturnError with status 2 and code 16. The empty string is passed as
	 * the fallback for each child text.
	 */
	protected BackendResponseEvent getResponseFromXml(long calleeId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		UserOpenTokSessionDTO token;
		try {
			if (childElement == null) {
				return getResponseFromCacheOrReturnError(calleeId,
						dto, 2,
						16,
						"childElement is null");
			}
			if (!childElement.getName().equals("userOpenToken")) {
				return getResponseFromCacheOrReturnError(calleeId,
						dto, 2,
						16,
						"name is not \"Paypal\"");
			}

			token = new UserOpenTokSessionDTO();
			token.setTokenId(xmlProcessor.getChildsText(childElement, "tokenId", ""));
			token.setSessionId(xmlProcessor.getChildsText(childElement, "sessionId", ""));

		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing Retainer", e);
			return getResponseFromCacheOrReturnError(calleeId, dto,
					2,
					16,
					"Error in parsing Retainer");
		}
		// Success status 1 is set through the single-argument constructor, and getType is not
		// passed here.
		UserOpenTokTokenBackendResponseEvent event = new UserOpenTokTokenBackendResponseEvent(
				1);
		event.setUserOpenTokSession(token);
		return event;
	}

	protected int getType() {
		return 2039;
	}

	protected String getRequestElementName() {
		return "openToken";
	}

	public String getChildElementName() {
		return "userOpenToken";
	}

	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long calleeId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer body = new StringBuffer();
		
		// A null dto leaves out callId. Any other dto must be an OpenTokCallDTO, or the cast
		// throws ClassCastException. For callId 12 and calleeId 34 the body is
		// <callId>12</callId><calleeId>34</calleeId>.
		if(dto != null){
			OpenTokCallDTO call = (OpenTokCallDTO)dto;
			body.append("<callId>");
			body.append(""+call.getCallId());
			body.append("</callId>");
		}
		body.append("<calleeId>");
		body.append(""+calleeId);
		body.append("</calleeId>");
		requestContext.setUrl(getUrl("/api/device/openTokUserToken.html"));
		return body.toString();
	}

}
