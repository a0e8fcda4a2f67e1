/*
 * Narrows the inherited document-list handler to one customer by replacing the request body, URL
 * and request element name; reply handling is inherited from DocumentListsRequestResponseHandler.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.network.RequestContext;

public class CustomerDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler {

    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    /**
     * customerId goes in both body and path; for 8, the path is
     * /api/device/customer/8/document/list.html.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long customerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer buffer = new StringBuffer()
                .append("<customerId>").append(customerId).append("</customerId>");

        requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/document/list.html"));

        return buffer.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "custDocList";
    }
}
