/*
 * Uploads buffered log entries. buildSubRequest pulls the remote log items from the log service,
 * wraps each entry's encoded toString text in an l element, and targets the remote log URL. The
 * constructor makes every request synchronous. After a response, postProcessing turns remote
 * logging off once its running duration passes the limit.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.logging.LogDTO;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendRemoteLoggingRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = SendRemoteLoggingRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/remoteLog.html";
    /**
     * 1000 * 60 * 60 = 3,600,000. Only a duration strictly greater than this turns remote logging
     * off; an equal one does not.
     */
    private static final long MAX_REMOTE_LOGIN_DURATION = 1000 * 60 * 60; // 1 hour

    /**
     * Constructor
     */
    public SendRemoteLoggingRequestResponseHandler() {
        super();
        this.synchronousRequest = true;
    }

    protected String getRequestElementName() {
        return "remoteLog";
    }

    protected int getType() {
        return 1600;
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG,"-> buildRequest");

        Vector logItems = mC.getLogService().getRemoteLogItems();
        StringBuffer sb = new StringBuffer();
        // A null vector yields an empty body, but the URL below is still set.
        if(logItems!=null) {
            for(int i=0;i<logItems.size();i++)  {
                // Each element is cast to LogDTO, and its toString text becomes the content of one
                // l element.
                LogDTO log = (LogDTO) logItems.elementAt(i);
                sb.append("<l>");
                sb.append(xmlEncodeString(log.toString()));
                sb.append("</l>");
            }
        }
        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

        // The response event is not consulted, so the cutoff depends only on the logging duration
        // reported by the log service.
        long remoteLoggingDuration =  mC.getLogService().getRemoteLoggingDuration();
        if (remoteLoggingDuration > MAX_REMOTE_LOGIN_DURATION) {
            mC.getLogService().setRemoteLogging(false);
        }
    }
}
