/*
 * Reuses AddDocumentRequestResponseHandler for the body and reply, and places the document under a
 * customer-scoped URL built from the given id.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.network.RequestContext;

public class AddCustomerDocumentRequestResponseHandler extends
		AddDocumentRequestResponseHandler {

	/**
	 * Sets the customer-scoped URL before the parent builds the body.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
			long customerId) {
    requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/document/add.html"));

    // The customer id is passed on as the parent's id argument.
    return super.buildSubRequest(requestContext, tokenId, dto, customerId);
	}

}
