/*
 * Sends a delete request for one activity, identified only by the numeric id argument.
 * buildSubRequest ignores the DTO and token, writes the id as the request body and sets the fixed
 * delete URL. getResponseEvent wraps the status, error code and message in a plain
 * BackendResponseEvent tagged with getType().
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteActivityRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String URL_PATH = "/api/device/activity/delete.html";

    private static final String LOG_TAG = DeleteActivityRequestResponseHandler.class.getName();

    /**
     * The activity id comes from the long parameter, e.g. 7 gives <activityId>7</activityId>. The
     * URL is fixed and does not contain the id, so the body is the only place the id appears.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long activityId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        sb.append("<activityId>").append(activityId).append("</activityId>");

        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected String getRequestElementName() {
        return "delActivity";
    }

    @Override
    protected int getType() {
        return 1301;
    }
}
