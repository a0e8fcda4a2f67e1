/*
 * Sends one device event, with its type id and time, to the single-event endpoint. A past live
 * timestamp is added only when it is positive. The request is marked synchronous, and failures
 * return a plain error event without any cache fallback.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendDeviceEventRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = SendDeviceEventRequestResponseHandler.class.getName();


    private static final String URL_PATH = "/api/device/event/add.html";

    
    /**
     * Unlike the list handler, this one sets only synchronousRequest, not ignoreOffline.
     */
    public SendDeviceEventRequestResponseHandler() {
        super();
        synchronousRequest = true;
    }

    @Override
    protected int getType()
    {
    	return 1609;
    }
    
    @Override
    protected String getRequestElementName()
    {
    	return "dEvent";
    }
    
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) 
    {
    	mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    	StringBuffer request = new StringBuffer();
 
    	//The incoming dto is "DeviceEventDTO"
    	DeviceEventDTO el = (DeviceEventDTO)dto;
    	
    	request.append("<type>").append(el.getDeviceEventTypeId()).append("</type>");
    	request.append("<etime>").append(el.getTime()).append("</etime>");
    	// A timestamp of zero or less leaves out the pastLivetime element completely.
    	if(el.getPastLiveTimestamp()>0)
			request.append("<pastLivetime>").append(el.getPastLiveTimestamp()).append("</pastLivetime>");

        requestContext.setUrl(getUrl(URL_PATH));
        return request.toString();
    }

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		BackendResponseEvent event = new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	    return event;
	}

    /**
     * Errors are never answered from a cache. The status and message pass through unchanged.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
    {
        BackendResponseEvent event = getResponseEvent(status, errorCode, errorMessage);
        return event;
    }

	
}
