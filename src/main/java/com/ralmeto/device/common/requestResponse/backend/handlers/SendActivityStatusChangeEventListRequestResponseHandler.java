/*
 * Sends a batch of activity status changes to the status change endpoint. buildSubRequest writes
 * one activityStatusEvent element per list item, with its fields as attributes and an optional geo
 * tag child. On a failed request caused by a network error, getResponseFromCacheOrReturnError
 * hands the whole list to the cache service before returning a plain error event. Any other
 * failure returns the error event without caching.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivityStatusChangeDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.BaseListDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendActivityStatusChangeEventListRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = SendActivityStatusChangeEventListRequestResponseHandler.class.getName();


    private static final String URL_PATH = "/api/device/activity/statusChangeList.html";

    @Override
    protected int getType()
    {
    	return 1632;
    }
    
    @Override
    protected String getRequestElementName()
    {
    	return "activityStatusEvents";
    }
    
    /**
     * Expects a BaseListDTO whose items are all ActivityStatusChangeDTO, or the casts fail. A null
     * DTO or a null list gives an empty body, but the URL is still set.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) 
    {
    	mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    	StringBuffer request = new StringBuffer();
 
    	BaseListDTO baseListDTO = (BaseListDTO)dto;
    	
    	if(baseListDTO != null )
        {
            Vector tempList =  baseListDTO.getBaseList();
            if(tempList != null)
            {
            	
            	int i=0;
            	int length = tempList.size();
            	ActivityStatusChangeDTO el = null;
            	for(i=0;i<length;i++)
            	{
            		el=(ActivityStatusChangeDTO)tempList.elementAt(i);
            		// Only the note goes through getStringValue. The ids, time and status type are
            		// appended as they are inside the quoted attributes.
            		request.append("<activityStatusEvent woId=\"").append(el.getWorkOrderId()).
            			append("\" dt=\"").append(el.getStatusTime()).
            			append("\" tId=\"").append(el.getTaskId()).
      					append("\" aId=\"").append(el.getActivityId()).
      					append("\" catId=\"").append(el.getCustomActivityTypeId()).
      					append("\" note=\"").append(getStringValue(el.getNote())).
      					append("\" statusType=\"").append(el.getStatusType()).
      					append("\" >");
            		// The geo tag is optional, so the element may carry no child content.
            		if(el.getGeoTag() != null){
           				request.append(createGeoTagRequest(el.getGeoTag()));
            		}
       				request.append("</activityStatusEvent>");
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
     * Status 1 is treated as success, so caching happens only for a non-success status whose code
     * isNetworkError accepts.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
    {
    	
    	// keep the events in the cache when they could not be sent because of the network
    	if(status != 1 && isNetworkError(errorCode))
    	{
	    	BaseListDTO baseListDTO = (BaseListDTO)dto;
	    	
	    	if(baseListDTO != null )
	        {
	            Vector baseList =  baseListDTO.getBaseList();
	            // An empty list is not written to the cache.
	            if(baseList != null && baseList.size() > 0 )
	            {
	            	try
	            	{
	            		// Cache failures are swallowed, so the error event below is still
	            		// returned.
	            		mC.getMobiCacheService().setActivityStatusChangeEvnentList(baseList);
	            	}catch(Exception e)
	            	{
	            	}
	            }
	        }
    	}
    	
        BackendResponseEvent event = getResponseEvent(status, errorCode, errorMessage);
        
        return event;
    }
	
}
