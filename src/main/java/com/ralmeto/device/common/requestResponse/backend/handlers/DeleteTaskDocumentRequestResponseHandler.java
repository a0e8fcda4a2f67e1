/*
 * Deletes a document attached to a task, reusing DocumentListsRequestResponseHandler and
 * overriding only the request body, URL and element name.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.network.RequestContext;

public class DeleteTaskDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {
    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    /**
     * The taskId argument is the handler id. A null dto leaves documentId at 0, and that 0 then
     * appears in both the body and the path.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long taskId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        long documentId = 0;

        DocumentDTO documentDTO = (DocumentDTO) dto;
        if (documentDTO != null) {
            documentId = documentDTO.getDocumentId();
        }

        sb.append("<taskId>").append(taskId).append("</taskId>").append("<documentId>").append(
                documentId).append("</documentId>");

        // Both ids are embedded in the path. For example, task 12 with document 34 gives
        // /api/device/task/12/document/34/delete.html.
        String url = "/api/device/task/" + taskId + "/document/" + documentId + "/delete.html";
        requestContext.setUrl(getUrl(url));

        return sb.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "delTaskDoc";
    }

}
