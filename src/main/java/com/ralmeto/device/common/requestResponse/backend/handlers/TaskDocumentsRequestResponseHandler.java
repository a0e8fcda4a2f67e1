/*
 * Requests the document list of one task: the task id goes both into the XML body and into the URL
 * path, and reply handling is inherited from DocumentListsRequestResponseHandler.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.network.RequestContext;

public class TaskDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler {
    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long taskId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // <taskDocList><taskId>1</taskId></taskDocList>
        StringBuffer xmlReq = new StringBuffer();
        xmlReq.append("<taskId>").append(taskId).append("</taskId>");
        // For taskId 7 the body is <taskId>7</taskId> and the path is
        // /api/device/task/7/document/list.html.
        requestContext.setUrl(getUrl("/api/device/task/" + taskId + "/document/list.html"));
        return xmlReq.toString();
    }

    protected String getRequestElementName() {
		return "taskDocList";
	}
}
