/*
 * Sends an edited activity to the backend and turns the reply into an activity response event.
 * buildSubRequest writes one activity element, with ids and times as attributes and names and note
 * as child text, then sets the edit URL. getResponseFromXml parses the returned activity with the
 * inherited processActivityFromXml and wraps it in an ActivityBackendResponseEvent. A parse
 * exception is routed to the error path instead.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class SetActivityRequestResponseHandler extends ActivityRequestResponseHandler {
	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = SetActivityRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/activity/edit.html";

	/**
	 * Build xml sub request by this object data.
	 * 
	 * @param requestContext
	 *            the req ctx
	 * @param tokenId
	 *            the token id
	 * @param dto
	 *            the dto
	 * @param id
	 *            the id
	 * 
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		ActivityDTO activityDto = (ActivityDTO) dto;
		StringBuffer subRequest = new StringBuffer();
		
		// A null dto yields an empty body; the URL is still set below.
		if(activityDto!=null) {
			subRequest.append("<activity wId=\"").append(activityDto.getWorkOrderId());
			subRequest.append("\" id=\"").append(activityDto.getActivityId());
			subRequest.append("\" atId=\"").append(activityDto.getActivityTypeId());
			subRequest.append("\" catId=\"").append(activityDto.getCustomActivityTypeId());
			subRequest.append("\" st=\"").append(activityDto.getStartTime());
			subRequest.append("\" et=\"").append(activityDto.getEndTime());
			subRequest.append("\" tId=\"").append(activityDto.getTaskId());
			subRequest.append("\" ast=\"").append(activityDto.getActualStartTime());
			subRequest.append("\" aet=\"").append(activityDto.getActualEndTime());
			subRequest.append("\" appt=\"");
			// The appointment flag is sent as "Y" or "N".
			subRequest.append(((activityDto.isAppointment())?"Y":"N")).append("\">");
			// Free-text values go through getStringValue and then xmlEncodeString before being
			// placed as element content.
			subRequest.append("<catName>").append(xmlEncodeString(getStringValue(activityDto.getCustomActivityTypeName()))).append("</catName>");
			subRequest.append("<title>").append(xmlEncodeString(getStringValue(activityDto.getTitle()))).append("</title>");
			
			// A note element is sent only when the note to be added is non-null and non-empty.
			if(activityDto.getNoteToBeAdded()!=null && activityDto.getNoteToBeAdded().length()>0)
				subRequest.append("<note>").append(xmlEncodeString(getStringValue(activityDto.getNoteToBeAdded()))).append("</note>");
			
			subRequest.append("</activity>");
		}
		
		requestContext.setUrl(getUrl(URL_PATH));
		return subRequest.toString();
	}

	/**
	 * Gets the response event.
	 * 
	 * @param status
	 *            the status
	 * @param errorCode
	 *            the error code
	 * @param errorMessage
	 *            the error details
	 * 
	 * @return the response event
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ActivityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		ActivityDTO activityDTO;
		try {
			// parse the activity out of the child element
			activityDTO = processActivityFromXml(xmlProcessor, childElement);
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
			// A parse failure is reported as status 2 with error code 16.
			return getResponseFromCacheOrReturnError(id, dto, 2,
					16, "Error in parsing activity xml");
		}
		// This constructor is given only the status, so the type is set on the next line.
		ActivityBackendResponseEvent event = new ActivityBackendResponseEvent(1);
		event.setType(getType());
		
		event.setActivity(activityDTO);
		return event;
	}

	@Override
	protected String getRequestElementName() {
		return "editActivity";
	}

	@Override
	protected int getType() {
		return 1304;
	}
}
