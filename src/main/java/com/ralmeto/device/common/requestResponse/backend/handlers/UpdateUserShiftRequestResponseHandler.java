/*
 * Starts or stops a user's shift on the server and returns the caller's own shift DTO as the
 * result. buildSubRequest picks a stop message or a start message from isTransactionStopShift.
 * getResponseFromXml ignores the reply element and wraps the original DTO. The error path never
 * falls back to cached data.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.UserShiftDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class UpdateUserShiftRequestResponseHandler extends BackendRequestResponseHandler
	{
	
	private static final String LOG_TAG = UpdateUserShiftRequestResponseHandler.class.getName();
	
	@Override
	protected int getType()
		{
		return 1629;
		}
	
	@Override
	protected String getRequestElementName()
		{
		return "userShift";
		}
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
		{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer xmlBodyBuffer = new StringBuffer();
		UserShiftDTO userShift = (UserShiftDTO) dto;
		// A single user id is written inside the userIdList element.
		xmlBodyBuffer.append("<userIdList>");
		xmlBodyBuffer.append(userShift.getUserId());
		xmlBodyBuffer.append("</userIdList>");
		// A stop sends stopShift 1 with the shift end time inside the startTime element, while a
		// start sends stopShift 0 with the shift start time. For example, a stop with end time T
		// gives <stopShift>1</stopShift><startTime>T</startTime>.
		if (userShift.isTransactionStopShift())
			{
			xmlBodyBuffer.append("<stopShift>");
			xmlBodyBuffer.append(1);
			xmlBodyBuffer.append("</stopShift>");
			
			xmlBodyBuffer.append("<startTime>");
			xmlBodyBuffer.append(userShift.getShiftEnd());
			xmlBodyBuffer.append("</startTime>");
			}
		else
			{
			xmlBodyBuffer.append("<stopShift>");
			xmlBodyBuffer.append(0);
			xmlBodyBuffer.append("</stopShift>");
			
			xmlBodyBuffer.append("<startTime>");
			xmlBodyBuffer.append(userShift.getShiftStart());
			xmlBodyBuffer.append("</startTime>");
			}
		String urlPath = "/api/device/timeTracking/shift.html";
		requestContext.setUrl(getUrl(urlPath));
		return xmlBodyBuffer.toString();
		}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
		{
		// The reply is not parsed. The event carries the DTO that was sent, so it holds the
		// device's values, not the server's.
		UserShiftDTO userShift = (UserShiftDTO) dto;
		ObjectBackendResponseEvent responseEvent = new ObjectBackendResponseEvent(1);
		responseEvent.setType(getType());
		
		responseEvent.setObject(userShift);
		return responseEvent;
		}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
		{
		return new ObjectBackendResponseEvent(1629, status, errorCode, errorMessage, false);
		}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
		{
		
		// isNetworkError runs only when the status is not 1. The returned event always comes from
		// getResponseEvent.
		if (status != 1)
			isNetworkError(errorCode);
		return  (ObjectBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
	
	
	@Override
	public String getChildElementName()
		{
		return "userShift";
		}
	
	}
