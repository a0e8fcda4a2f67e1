/*
 * Sends a user's non-availability entry to the server and wraps the returned entry in an object
 * response event. buildSubRequest writes the entry's dates, recurrence, all-day flag, user, sync
 * id and note as XML elements and sets the add URL. getResponseFromXml requires the reply element
 * nonAvailability, parses it and returns it with fromCache false. Error paths use the inherited
 * getResponseFromCacheOrReturnError, which this class does not override.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.NonAvailabilityDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddNonAvailabilityRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String URL_PATH = "/api/device/nonAvailability/add.html";
	private static final String LOG_TAG = AddNonAvailabilityRequestResponseHandler.class.getName();
	
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// Error events carry type 1306 from getType.
		return new ObjectBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected int getType() {
		return 1306;
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// dto must be a NonAvailabilityDTO, or the cast throws ClassCastException.
		NonAvailabilityDTO nonAvailabilityDTO = (NonAvailabilityDTO) dto;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<fromDate>" + nonAvailabilityDTO.getFromDate() + "</fromDate>");
		sb.append("<toDate>" + nonAvailabilityDTO.getToDate() + "</toDate>");
		sb.append("<recurringDays>" + nonAvailabilityDTO.getRecurringXDays() + "</recurringDays>");
		// Booleans go out as Y or N. For example, a recurring entry that is not all-day sends
		// recurring Y and allDayEvent N.
		sb.append("<recurring>" + (nonAvailabilityDTO.isRecurring() ? "Y" : "N") + "</recurring>");	
		sb.append("<allDayEvent>" + (nonAvailabilityDTO.isAllDayEvent() ? "Y" : "N") + "</allDayEvent>");		
		sb.append("<userId>" + nonAvailabilityDTO.getUserId() + "</userId>");
		// The refId element is filled from the DTO's sync id.
		sb.append("<refId>" + nonAvailabilityDTO.getSyncId() + "</refId>");
		// Only the note is XML-encoded; dates and ids are concatenated in their string form.
		sb.append("<note>" + xmlEncodeString(nonAvailabilityDTO.getNote()) + "</note>");

		requestContext.setUrl(getUrl(URL_PATH));

        return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
        return "nonAvailability";
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		
		Vector nonAvailabilityList = new Vector();
		
		if (childElement == null) {
			// Both a null element and a misnamed element give status 2 and error code 16.
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}

		if (!childElement.getName().equals("nonAvailability")) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"activityList\"");
		}

		NonAvailabilityDTO nonAvailability = XmlParsingUtil.parseNonAvailability(xmlProcessor, childElement);

        nonAvailabilityList.addElement(nonAvailability);

		ObjectBackendResponseEvent response = new ObjectBackendResponseEvent(1);
		
		// Marks the event as a fresh server result.
		response.setFromCache(false);
		response.setObject(nonAvailability);
		
		return response;
	}

	@Override
	public String getChildElementName() {
        return "nonAvailability";
	}
	
}
