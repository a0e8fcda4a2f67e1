/*
 * Builds the request that uploads a document to a sales order. It inherits response handling from
 * DocumentListsRequestResponseHandler and changes only the body, the URL and the request element
 * name.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.network.RequestContext;

public class AddSalesOrderDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {
	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long salesOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBody = new StringBuffer();
		DocumentDTO document = (DocumentDTO) dto;
		
		// A null document sends an empty body, but the URL is still set.
		if(document != null) {
			requestBody.append("<content>");
			// Content and extension are appended as they are, while name and note pass through
			// xmlEncodeString.
			requestBody.append(document.getDocumentContent());
			requestBody.append("</content>");		
			
			requestBody.append("<name>");
			requestBody.append(xmlEncodeString(document.getName()));
			requestBody.append("</name>");	
			
			requestBody.append("<type>");
			requestBody.append(document.getDocumentType());
			requestBody.append("</type>");	
			
			requestBody.append("<note>");
			requestBody.append(xmlEncodeString(document.getNote()));
			requestBody.append("</note>");	
			
			requestBody.append("<ext>");
			requestBody.append(document.getExtension());
			requestBody.append("</ext>");
			
			requestBody.append("<salesOrderId>");
			// salesOrderId goes both into the body and into the URL path.
			requestBody.append(salesOrderId);
			requestBody.append("</salesOrderId>");		
		}
		
		// For example, salesOrderId 7 yields /api/device/salesOrder/7/document/add.html.
		requestContext.setUrl(getUrl("/api/device/salesOrder/" + salesOrderId + "/document/add.html"));
		return requestBody.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "woDoc";
	}
}
