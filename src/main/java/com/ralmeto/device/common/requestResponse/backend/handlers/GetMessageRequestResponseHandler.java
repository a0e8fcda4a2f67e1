/*
 * Fetches one message by id and maps the returned msg element to a full MessageDTO, including body
 * text, sender id and confirmation flag. The message id is sent both in the URL path and in the
 * request body. If the response element is missing or misnamed, the cached copy of that message is
 * returned when present; successful responses are written to the cache through updateCache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.MessageBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;

import org.kxml.kdom.Element;

public class GetMessageRequestResponseHandler extends BackendRequestResponseHandler {

	/**
	 * Builds the request to send to backend
	 * 
	 * @param requestContext
	 * @param tokenId
	 * @param dto
	 * @param messageId
	 * @return The formatted XML ready for sending
	 */
	protected String buildSubRequest(final RequestContext requestContext, String tokenId, BaseDTO dto, final long messageId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer request = new StringBuffer();

		request.append("<messageId>").append(
				messageId).append("</messageId>");

		// Message/{message.messageId}/view
		requestContext.setUrl(getUrl("/api/device/message/" + messageId + "/view.html"));

		return(request.toString());
	}


	protected BackendResponseEvent getResponseEvent(final int status,
			final int errorCode, final String errorMessage) {
		return(new MessageBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false));
	}

	/**
	 * The first parameter is the requested message id, used only for the cache fallback; it is not
	 * compared with the id attribute of the returned element.
	 */
	protected BackendResponseEvent getResponseFromXml(long l, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		MessageDTO message;
		long messageId;
		Date now;
		long millis;

		// Check if element exists
		if (childElement == null) {
			return(getResponseFromCacheOrReturnError(l, dto,
					2,
					16,
					"childElement is null"));
		}

		// Check if this is the right returning xml
		if (!childElement.getName().equals("msg")) {
			return(getResponseFromCacheOrReturnError(l, dto,
					2,
					16,
					"name is not \"msg\""));
		}

		message = new MessageDTO();

		// A missing id attribute becomes 0, and a missing date becomes the time of parsing.
		messageId = xmlProcessor.getAttributeLongValue(childElement, "id", 0);

		// set messageID
		message.setMessageId(messageId);

		millis = xmlProcessor.getAttributeLongValue(childElement, "date", System.currentTimeMillis());

		now = new Date(millis);

		message.setSentDate(now);

		// Status defaults to 1, and subject and text default to empty strings when their child
		// elements are absent.
		message.setMessageStatusTypeId(xmlProcessor.getAttributeIntValue(childElement, "status", 1));

		message.setSubject(xmlProcessor.getChildsText(childElement,"sub", ""));

		message.setMessage(xmlProcessor.getChildsText(childElement,"txt", ""));

		message.setFromUser(xmlProcessor.getAttributeValue(childElement, "from"));
		
		message.setFromUserId(xmlProcessor.getAttributeLongValue(childElement, "fromId", 0));
		              
		// Confirmation is true only when the confirm attribute equals "Y" in either case; any
		// other value gives false.
		message.setConfirmation(xmlProcessor.getAttributeValue(childElement, "confirm").equalsIgnoreCase("Y"));

		// This constructor takes only the status, so the type is set separately.
		MessageBackendResponseEvent ev=new MessageBackendResponseEvent(1);
		ev.setType(getType());
		ev.setMessage(message);
		return ev;
	}

	/**
	 * Looks up the cached message by the requested id; a hit is returned with true as the second
	 * constructor argument and no type set, and a miss gives an error event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			final long messageId, final BaseDTO dto, final int status,
			final int errorCode, final String errorMessage) {
		BackendResponseEvent backendResponseEvent;

		MessageDTO msg = mC.getMobiCacheService().getMessage(messageId);

		if (msg != null) {
			MessageBackendResponseEvent ev=new MessageBackendResponseEvent(1,true);
			ev.setMessage(msg);
			backendResponseEvent=ev;
		}	else {
			backendResponseEvent=getResponseEvent(status, errorCode, errorMessage);
		}

		return backendResponseEvent;

	}

	/**
	 * Writes the parsed message to the cache, which the fallback above reads on later failed
	 * fetches.
	 */
	@Override
	protected void updateCache(long messageId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		MessageBackendResponseEvent ev=(MessageBackendResponseEvent)responseEvent;
		mC.getMobiCacheService().setMessage(ev.getMessage());
	}


	public String getChildElementName() {
		return "msg";
	}


	/**
	 * The request element name "msgview" differs from the expected response element "msg".
	 */
	protected String getRequestElementName() {
		return "msgview";
	}


	protected int getType() {
		return 1404;
	}

	private static final String LOG_TAG = GetMessageRequestResponseHandler.class
.getName();

}
