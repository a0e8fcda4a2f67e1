/*
 * Stops a running activity on the backend. buildSubRequest puts the activity id in the request
 * body and points the request context at the stop endpoint. getResponseFromXml turns the reply
 * element into an ActivityDTO wrapped in an ActivityBackendResponseEvent, using
 * processActivityFromXml from the ActivityRequestResponseHandler parent. A parse failure goes to
 * the parent's cache-or-error fallback instead of being thrown, and updateCache drops the current
 * activity from the local cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class StopActivityRequestResponseHandler extends ActivityRequestResponseHandler {
	private static final String LOG_TAG = StopActivityRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/activity/stop.html";

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long activityId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer xmlReq = new StringBuffer();
        // For activityId 42 the returned fragment is <activityId>42</activityId>.
        xmlReq.append("<activityId>").append(activityId).append("</activityId>");
        // Setting the URL is a side effect on the shared request context; the return value is only
        // the body.
        requestContext.setUrl(getUrl(URL_PATH));
        return xmlReq.toString();
    }

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
    	return new ActivityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    protected BackendResponseEvent getResponseFromXml(long activityId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
    	ActivityBackendResponseEvent responseEvent;
		ActivityDTO activity = null;
		try {
    		activity = processActivityFromXml(xmlProcessor, childElement);
    	} catch (Exception ex) {
    		mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", ex);
    		String errorMsg = "Error in parsing activity xml"; 
    		// Parse errors are logged and reported through the fallback with status 2 and error
    		// code 16 rather than propagating to the caller.
    		return getResponseFromCacheOrReturnError(activityId, dto, 2, 16, errorMsg);
    	}

        
        responseEvent = new ActivityBackendResponseEvent(1);
        responseEvent.setType(getType());
        responseEvent.setActivity(activity);
    	return responseEvent;
    }

    protected void updateCache(long activityId, BaseDTO dto, BackendResponseEvent responseEvent) {
        // Clears the cached current activity without reading dto or responseEvent.
        mC.getMobiCacheService().removeCurrentActivity();
    }

    protected String getRequestElementName() {
		return "stopActivity";
	}

    protected int getType() {
    	return 1303;
    }

}
