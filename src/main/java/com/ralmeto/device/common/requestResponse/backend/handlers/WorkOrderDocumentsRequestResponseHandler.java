package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.network.RequestContext;

public class WorkOrderDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler {
	
	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();  
		
	/**
	 * Specifies URL and builds the request body with the work order id.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer subRequest = new StringBuffer();
		
		// workOrderId is sent both in the body and in the URL path.
		subRequest.append("<workOrderId>");
		subRequest.append(workOrderId);
		subRequest.append("</workOrderId>");
		String url = getUrl("/api/device/workOrder/"+workOrderId+"/document/list.html");
		requestContext.setUrl(url);
		
		return subRequest.toString();
	}  
	
	/**
	 * Request XML element name.
	 */
	@Override
	protected String getRequestElementName() {
		return "woDocList";
	}
}
