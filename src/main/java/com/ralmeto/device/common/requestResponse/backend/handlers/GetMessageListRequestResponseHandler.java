/*
 * Fetches the message list and maps each msg element to a MessageDTO holding id, sent date,
 * status, subject and sender, but not the message text. If the response element is missing or
 * misnamed, the cached message list is returned when one exists, and updateCache replaces that
 * cache with each successfully parsed list.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.MessageListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetMessageListRequestResponseHandler extends
		BackendRequestResponseHandler {


	/**
	 * Builds the request to send to backend
	 * 
	 * @param requestContext
	 * @param tokenId
	 * @param dto
	 * @param id
	 * @return The formatted XML ready for sending
	 */
	protected String buildSubRequest(final RequestContext requestContext, String tokenId, BaseDTO dto, final long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl(URL_PATH));

		// The body is empty, and the id parameter is not sent.
		return("");
	}

	protected BackendResponseEvent getResponseEvent(final int status,
			final int errorCode, final String errorMessage) {
		return(new MessageListBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false));
	}

	/**
	 * id and dto are used only when falling back to the cache.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector messages = new Vector();

		// Check if element exists
		if (childElement == null) {
			return(getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"childElement is null"));
		}

		// Check if this is the right returning xml
		if (!childElement.getName().equals("msglist")) {
			return(getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"name is not \"msglist\""));
		}

		int childCount = childElement.getChildCount();
		Element msg;
		MessageDTO message;
		long messageId;
		Date now;
		long millis;

		for (int i=0; i < childCount; i++) {
			if (childElement.getType(i) == 4) { 
				msg = (Element)childElement.getChild(i);
				if (msg!= null && (msg.getName().equals("msg"))) {
					message = new MessageDTO();

					// A missing id attribute becomes 0.
					messageId = xmlProcessor.getAttributeLongValue(msg, "id", 0);

					//					 set messageID
					message.setMessageId(messageId);

					// A msg without a date attribute gets the current time, so its sent date is
					// the moment of parsing, not of sending.
					millis = xmlProcessor.getAttributeLongValue(msg, "date", System.currentTimeMillis());

					now = new Date(millis);

					message.setSentDate(now);

					// Status defaults to 1 and subject to an empty string when absent.
					message.setMessageStatusTypeId(xmlProcessor.getAttributeIntValue(msg, "status", 1));

					message.setSubject(xmlProcessor.getChildsText(msg,"sub", ""));

					// The sender is read with no default value supplied.
					message.setFromUser(xmlProcessor.getAttributeValue(msg, "from"));

					messages.addElement(message);
				}
			}
		}

		// Built with status 1 and false as the second argument, whereas the cache fallback passes
		// true; the type is set separately because this constructor takes none.
		MessageListBackendResponseEvent messageListBackendResponseEvent=new MessageListBackendResponseEvent(1,false);
		messageListBackendResponseEvent.setType(getType());
		messageListBackendResponseEvent.setList(messages);
		return messageListBackendResponseEvent;
	}

	/**
	 * Any non-null cached list is used, even an empty one, and only a null list produces the error
	 * event; the cached event is not given a type here, unlike the fresh one.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			final long id, final BaseDTO dto, final int status,
			final int errorCode, final String errorMessage) {
		BackendResponseEvent backendResponseEvent;

		Vector list = mC.getMobiCacheService().getMessageListCache().getList();

		if (list != null) {
			backendResponseEvent=new MessageListBackendResponseEvent(
					1,true);
			((MessageListBackendResponseEvent)backendResponseEvent).setList(list);
		} else {
			backendResponseEvent=getResponseEvent(status, errorCode, errorMessage);
		}

		return backendResponseEvent;

	}

	/**
	 * Replaces the cached message list with the freshly parsed one, which the fallback above reads
	 * on later failures.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		MessageListBackendResponseEvent list = (MessageListBackendResponseEvent) responseEvent;

		mC.getMobiCacheService().setMessageList(list.getList());

	}

	public String getChildElementName() {
		return "msglist";
	}
	protected String getRequestElementName() {
		return "msglist";
	}

	private static final String URL_PATH = "/api/device/message/list.html"; 

	protected int getType() {
		return 1401;
	}

	private static final String LOG_TAG = GetMessageListRequestResponseHandler.class
			.getName();

}
