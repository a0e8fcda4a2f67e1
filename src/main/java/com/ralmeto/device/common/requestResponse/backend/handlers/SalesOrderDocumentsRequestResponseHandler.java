/*
 * Lists the documents of one sales order by reusing DocumentListsRequestResponseHandler. Only the
 * request body, the URL and the request element name are changed here. Response parsing and events
 * come from the parent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.network.RequestContext;

public class SalesOrderDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler
{
	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();
	
	/**
	 * salesOrderId is sent both in the body and in the URL path. For example, 7
	 * gives /api/device/salesOrder/7/document/list.html.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long salesOrderId)
	{
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer rootElement;
        rootElement = new StringBuffer();

        rootElement.append("<salesOrderId>");
        // The id is written as the number passed in; the same value also fills the URL path below.
        rootElement.append(salesOrderId);
        rootElement.append("</salesOrderId>");
        
        requestContext.setUrl(getUrl("/api/device/salesOrder/" + salesOrderId + "/document/list.html"));

        return rootElement.toString();
	}
	
	@Override
	protected String getRequestElementName()
	{
		// custDocList is the request element name this subclass sends.
		return "custDocList";
	}

}
