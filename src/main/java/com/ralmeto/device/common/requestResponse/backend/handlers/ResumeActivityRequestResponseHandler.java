/*
 * Asks the server to resume an activity and makes the returned activity the device's current
 * activity in the cache. buildSubRequest sends only the activity id to a fixed URL.
 * getResponseFromXml delegates parsing to the inherited processActivityFromXml, and a parse
 * failure becomes a status 2, code 16 error. updateCache then stores the activity in the cached
 * CurrentActivityDTO. It keeps any shift start time already recorded and fills one in from the
 * activity when none is set.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CurrentActivityDTO;
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class ResumeActivityRequestResponseHandler extends ActivityRequestResponseHandler {
    private static final String LOG_TAG = ResumeActivityRequestResponseHandler.class.getName();

    /**
     * The dto is never read; activityId alone is sent.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long activityId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        StringBuffer rd = new StringBuffer();
        
        rd.append("<activityId>");
        // The activityId parameter is written straight into the body as a number.
        rd.append(activityId);
        rd.append("</activityId>");
        
        requestContext.setUrl(getUrl(URL_PATH));
        
        return rd.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "resumeActivity";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error events are ActivityBackendResponseEvent instances, so the cast in updateCache also
        // holds for them.
        return new ActivityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected int getType() {
        return 1303;
    }
    
    @Override
    protected BackendResponseEvent getResponseFromXml(long activityId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {

        ActivityDTO activity = null;
        try {
            // processActivityFromXml comes from ActivityRequestResponseHandler; any exception it
            // throws, including a null or malformed child, is caught below.
            activity = processActivityFromXml(xmlProcessor, childElement);
        } catch (Exception e) {
            mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
            // The exception is logged with its stack trace before the caller receives a status 2,
            // code 16 event.
            return getResponseFromCacheOrReturnError(activityId, dto, 2, 16, "Error in parsing activity xml");
        }
        
        // The activity is set on a status 1 event so that updateCache can read it back.
        ActivityBackendResponseEvent ev = new ActivityBackendResponseEvent(1);
        ev.setType(getType());
        ev.setActivity(activity);
        
        return ev;
    }
    
    @Override
    protected void updateCache(long activityId, BaseDTO dto, BackendResponseEvent responseEvent) {
        ActivityBackendResponseEvent activityBackendResponseEvent = (ActivityBackendResponseEvent)responseEvent;
        ActivityDTO activity = activityBackendResponseEvent.getActivity();
        // updateCache does no status check; the update runs only when the event carries an
        // activity.
        if (activity != null) {
            CurrentActivityDTO currentActivity = mC.getMobiCacheService().getCurrentActivity();
            if (currentActivity == null) {
                // With no current activity cached, a new holder is created so the first resume
                // still records a current activity.
                currentActivity = new CurrentActivityDTO();
            }
            currentActivity.setCurrentActivity(activity);
            // The shift start is set only when it is zero. For example, a cached value of 0 and an
            // activity start of 1000 give 1000, while a cached 500 stays 500, so resuming keeps
            // the original shift start.
            if (currentActivity.getShiftStartTime() == 0) {
                currentActivity.setShiftStartTime(activity.getStartTime());
            }
            mC.getMobiCacheService().setCurrentActivity(currentActivity);
        }
    }
    
    private static final String URL_PATH = "/api/device/activity/resume.html";
}
