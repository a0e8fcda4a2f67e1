/*
 * Fetches the device's notification list and turns the reply into one list that mixes alarms and
 * messages. buildSubRequest only points the request context at the list URL and sends an empty
 * body. getResponseFromXml then walks the children of the "notificationList" element in document
 * order, wrapping each "alarm" child as an AlarmDTO and each "msg" child as a MessageDTO, each
 * inside a NotificationDTO. getChildElementName names the element the parser expects, getType tags
 * every event with 1500, and getResponseEvent builds error events of the same list type.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.NotificationDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetNotificationsListRequestResponseHandler extends
		BackendRequestResponseHandler {

    private static final String LOG_TAG = GetNotificationsListRequestResponseHandler.class.getName();
    
	private static final String URL_PATH = "/api/device/notification/list.html";
	
	/**
	 * A null or wrongly named element goes to getResponseFromCacheOrReturnError with status 2 and
	 * code 16. Otherwise the result is a ListBackendResponseEvent with status 1, even when no
	 * child matches, in which case the list is empty.
	 */
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector list = new Vector();
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"childElement is null");
		}
		if (!childElement.getName().equals("notificationList")) {
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"name is not \"notificationList\"");
		}
		int count = childElement.getChildCount();
		// Children that are not elements, such as text between tags, are skipped, and elements
		// named anything other than alarm or msg are ignored. For the children alarm, text, foo,
		// msg the list holds two entries.
		for (int i = 0; i < count; i++) {
			int type = childElement.getType(i);
			// 4 is the kXML element node type
			if (type != 4)
				continue;
			org.kxml.kdom.Element element = (org.kxml.kdom.Element) childElement
					.getChild(i);
			if (element == null)
				continue;
			if (element.getName().equals("alarm")) {
				AlarmDTO importantAlarm = new AlarmDTO();
				importantAlarm.setAlarmId(xmlProcessor.getAttributeLongValue(
						element, "id", 0));
				// The current time is passed as the fallback, so an alarm without a usable date
				// attribute shows the moment it was parsed.
				long millisecondsDate = xmlProcessor.getAttributeLongValue(element,
						"date", System.currentTimeMillis());				
	            Date date = new Date(millisecondsDate);
				importantAlarm.setCreatedDate(date);
				// Status falls back to 1, and the text of the msg child falls back to an empty
				// string.
				importantAlarm
						.setAlarmStatusTypeId(xmlProcessor.getAttributeIntValue(
								element, "status",
								1));
				importantAlarm.setAlarmMessage(xmlProcessor.getChildsText(element,
						"msg", ""));
				importantAlarm.setLinkTypeId(xmlProcessor.getAttributeLongValue(
						element, "linkTypeId", 0));
				importantAlarm.setLinkId(xmlProcessor.getAttributeLongValue(
						element, "linkId", 0));
				list.addElement(new NotificationDTO(importantAlarm));
			} else if(element.getName().equals("msg")){
				MessageDTO messageDto = new MessageDTO();
				messageDto.setMessageId(xmlProcessor.getAttributeLongValue(element, "id", 0));
				long millisecondsDate = xmlProcessor.getAttributeLongValue(element,
						"date", System.currentTimeMillis());				
	            Date date = new Date(millisecondsDate);
				messageDto.setSentDate(date);
				messageDto.setMessageStatusTypeId(xmlProcessor.getAttributeIntValue(element, "status", 1));
				messageDto.setSubject(xmlProcessor.getChildsText(element, "sub", ""));
				// from is read with no fallback argument, unlike the other fields of the message.
				messageDto.setFromUser(xmlProcessor.getAttributeValue(element, "from"));
				list.addElement(new NotificationDTO(messageDto));
			}
		}
		// The type is passed to the constructor and then set again through setType.
		ListBackendResponseEvent event = new ListBackendResponseEvent(getType(),
				1);
		event.setType(getType());
		event.setList(list);
		return event;
	}

	/**
	 * Returns the same name that getResponseFromXml checks, so the two must change together.
	 */
	public String getChildElementName() {
		return "notificationList";
	}

	protected String getRequestElementName() {
		return "notificationList";
	}

	protected int getType() {
		return 1500;
	}

	/**
	 * Error events share type 1500 with success events, so listeners can match both by getType.
	 */
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		ListBackendResponseEvent event = new ListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return event;
	}

	/**
	 * The request has no body, and dto and id are not used, so only the URL is sent.
	 */
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		return "";
	}

}
