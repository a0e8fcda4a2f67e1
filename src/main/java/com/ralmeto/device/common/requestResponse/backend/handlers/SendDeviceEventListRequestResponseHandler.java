/*
 * Sends several device events in one request to the list endpoint. Each event becomes an event
 * element holding its type id and time. The handler uses the same type value and request element
 * name as the single-event handler, but also sets ignoreOffline. Failures return a plain error
 * event, and nothing is kept in a cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.dto.DeviceEventListDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendDeviceEventListRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = SendDeviceEventListRequestResponseHandler.class.getName();


    private static final String URL_PATH = "/api/device/event/list/add.html";

    
    /**
     * Sets both inherited flags; how they change dispatch is decided by the base handler.
     */
    public SendDeviceEventListRequestResponseHandler() {
        synchronousRequest = true;
        ignoreOffline = true;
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
 
    	DeviceEventListDTO deListDTO = (DeviceEventListDTO)dto;
    	
    	// A null DTO or a null event list gives an empty body, while the URL is still set.
    	if(deListDTO != null )
        {
            Vector tempList =  deListDTO.getEventList();
            if(tempList != null)
            {
            	
            	int i=0;
            	int length = tempList.size();
            	DeviceEventDTO el = null;
            	for(i=0;i<length;i++)
            	{
            		// Every item must be a DeviceEventDTO, or the cast fails.
            		el=(DeviceEventDTO)tempList.elementAt(i);
            		
            		request.append("<event>");
            		request.append("<type>").append(el.getDeviceEventTypeId()).append("</type>");
            		request.append("<etime>").append(el.getTime()).append("</etime>");
            		request.append("</event>");
            	}
            }
        }

        requestContext.setUrl(getUrl(URL_PATH));
        return request.toString();
    }

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		BackendResponseEvent event = new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	    return event;
	}

    /**
     * No cache fallback: the status and error are passed straight into a plain event.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
    {
        BackendResponseEvent event = getResponseEvent(status, errorCode, errorMessage);
        return event;
    }
    @Override
    protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        responseEvent.getStatus();
    }


	
}
