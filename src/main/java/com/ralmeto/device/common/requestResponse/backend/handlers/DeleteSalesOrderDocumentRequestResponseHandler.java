/*
 * Deletes one document from a sales order by sending the sales order id and the document id, with
 * both ids also placed in the URL path. Parsing the response is left to
 * DocumentListsRequestResponseHandler.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.network.RequestContext;

public class DeleteSalesOrderDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler
{
	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long salesOrderId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer strBuff;
		strBuff = new StringBuffer();
		DocumentDTO dto = (DocumentDTO) requestDto;
		// With a null DTO the document id stays 0, so the request is still sent with documentId 0
		// and a path ending in /document/0/delete.html.
		long diEntityId = 0;
		if (dto != null)
		{
			diEntityId = dto.getDocumentId();
		}
		strBuff.append("<salesOrderId>").append(salesOrderId).append("</salesOrderId>");					 
		strBuff.append("<documentId>").append(diEntityId).append("</documentId>");
		requestContext.setUrl(this.getUrl("/api/device/salesOrder/" + salesOrderId + "/document/" +
				diEntityId + "/delete.html"));
		return strBuff.toString();
	}
	
	@Override
	protected String getRequestElementName()
	{
		return "delWoDoc";
	}

	
}
