/*
 * Deletes one customer document, reusing DocumentListsRequestResponseHandler for everything except
 * the request body, the URL and the request element name. The long argument is the customer id and
 * goes only into the URL, while the document id comes from the DocumentDTO.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.network.RequestContext;

public class DeleteCustomerDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {

    private static final String LOG_TAG = DeleteCustomerDocumentRequestResponseHandler.class.getName();

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long customerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        DocumentDTO document = (DocumentDTO) dto;

        // A null DTO falls back to document id 0, and the body and URL are still built with it,
        // e.g. customer 5 gives <documentId>0</documentId> and
        // .../customer/5/document/0/delete.html.
        long documentId = 0L;

        if (document != null) {
            documentId = document.getDocumentId();
        }

        sb.append("<documentId>").append(documentId).append("</documentId>");
        requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/document/" + documentId + "/delete.html"));
        return sb.toString();
    }

    protected String getRequestElementName() {
        return "delCustDoc";
    }

}
