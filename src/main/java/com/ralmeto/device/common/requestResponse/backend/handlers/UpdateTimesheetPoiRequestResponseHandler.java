/*
 * Sends a timesheet's matched point of interest to the server and returns the timesheet the server
 * sends back. buildSubRequest writes the timesheet id and, when one is set, the matched location
 * id. getResponseFromXml requires a "timesheet" child element, parses it with XmlParsingUtil and
 * wraps it in a TimesheetBackendResponseEvent tagged with this handler's type. The error fallback
 * getResponseFromCacheOrReturnError is the one inherited from ActivityRequestResponseHandler.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TimesheetDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class UpdateTimesheetPoiRequestResponseHandler extends ActivityRequestResponseHandler {
	private static final String LOG_TAG = UpdateTimesheetPoiRequestResponseHandler.class.getName();

	@Override
	protected int getType() {
		return 1631;
	}

	@Override
	protected String getRequestElementName() {
		return "updatePoi";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		TimesheetDTO timesheetDTO = (TimesheetDTO) dto;
		StringBuffer xmlBodyBuffer = new StringBuffer();

		// A null DTO produces an empty body, but the URL is still set below.
		if (timesheetDTO != null) {
			xmlBodyBuffer.append("<timesheetId>" + timesheetDTO.getTimesheetId() + "</timesheetId>");
			// Without a matched POI, the body holds only the timesheet id.
			if (timesheetDTO.getMatchedPoi() != null)
				xmlBodyBuffer.append("<matchedPoiId>" + timesheetDTO.getMatchedPoi().getLocationId() + "</matchedPoiId>");
		}

		String urlPath = "/api/device/timesheet/updatePoi.html";
		requestContext.setUrl(getUrl(urlPath));

		return xmlBodyBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// Error events carry no timesheet. The success event is built separately in
		// getResponseFromXml.
		return new TimesheetBackendResponseEvent(status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		if (childElement == null)
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");

		String name = childElement.getName();
		if (!name.equals("timesheet"))
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"timesheet\"");

		TimesheetDTO timesheetDTO = null;

		// Any exception thrown while parsing is logged and sent down the same status 2, code 16
		// error path as a missing element.
		try {
			timesheetDTO = XmlParsingUtil.parseTimesheet(childElement,xmlProcessor);
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}

		TimesheetBackendResponseEvent timesheetBackendResponseEvent = new TimesheetBackendResponseEvent(1);
		timesheetBackendResponseEvent.setType(getType());
		timesheetBackendResponseEvent.setTimesheet(timesheetDTO);

		return timesheetBackendResponseEvent;
	}

	@Override
	public String getChildElementName() {
		return "timesheet";
	}

}
