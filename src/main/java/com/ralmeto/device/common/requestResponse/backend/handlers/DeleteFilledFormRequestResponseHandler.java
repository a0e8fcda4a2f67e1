/*
 * Deletes a filled form identified only by the long argument, and replies with a plain
 * BackendResponseEvent tagged with getType(). buildSubRequest ignores the DTO and token and places
 * the same id both in the URL path and in the tlId body element.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteFilledFormRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = DeleteFilledFormRequestResponseHandler.class.getName();

    /**
     * E.g. id 15 gives the body <tlId>15</tlId> and the URL /api/device/filledForm/15/delete.html,
     * which is passed through getUrl.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long filledFormId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();
        sb.append("<tlId>").append(filledFormId).append("</tlId>");
        requestContext.setUrl(getUrl("/api/device/filledForm/" + filledFormId + "/delete.html"));

        return sb.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    protected String getRequestElementName() {
        return "delTaskList";
    }

    protected int getType() {
        return 1103;
    }

}
