/*
 * Sends the user's location mode type to the server as a synchronous request and reports only
 * status and error details. It does not override response parsing, so the reply is handled by the
 * inherited code. postProcessing is overridden with an empty body, so nothing runs in that step
 * for this request.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class UpdateUserLocationModeRequestResponseHandler extends BackendRequestResponseHandler
	{
	
	private static final String LOG_TAG = UpdateUserLocationModeRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/location/mode/update.html";
	
	
	public UpdateUserLocationModeRequestResponseHandler()
		{
		// The synchronousRequest flag is a base-class field. Setting it in the constructor marks
		// every instance of this handler.
		synchronousRequest = true;
		}
	
	@Override
	protected int getType()
		{
		return 1608;
		}
	
	@Override
	protected String getRequestElementName()
		{
		return "lMode";
		}
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
		{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		LocationModeDTO locationMode = (LocationModeDTO) dto;
		StringBuffer xmlBodyBuffer = new StringBuffer();
		
		
		// A null DTO sends an empty body, and the URL is still set.
		if (locationMode != null)
			{
			xmlBodyBuffer.append("<type>");
			xmlBodyBuffer.append(locationMode.getLocationModeType());
			xmlBodyBuffer.append("</type>");
			}
		
		requestContext.setUrl(getUrl(URL_PATH));
		
		return xmlBodyBuffer.toString();
		}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
		{
		// The event has no payload, only type, status and error fields.
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
		}
	
	@Override
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent)
		{
		
		}
	
	}
