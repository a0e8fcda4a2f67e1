/*
 * Serializes a stock audit into a request body and wraps the server's "stockAudit" reply in a
 * StockAuditBackendResponseEvent. The body holds the audit header, one self-closing auditItem
 * element per audit item, and an optional DefaultFilledForm block for custom fields. Failures are
 * never served from the cache: the fallback method only builds an error event. updateCache reads
 * the audit from successful, server-sourced events but stores nothing.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Iterator;
import java.util.List;

import org.kxml.kdom.Element;

/**
 * <p>Handles save stock audit requests.</p>
 */
public class UpdateStockAuditRequestResponseHandler	extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = UpdateStockAuditRequestResponseHandler.class.getName();
	
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
	{
		// dto must be a StockAuditDTO, or the cast below throws ClassCastException.
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		StringBuffer xml = new StringBuffer();
		
		StockAuditDTO stockAudit = (StockAuditDTO)dto;
		
		xml.append("<stockAuditId>")
		.append(stockAudit.getStockAuditId())
		.append("</stockAuditId>");

		// The audit date sent to the server is the DTO's created date, appended unformatted.
		xml.append("<auditDate>")
		.append(stockAudit.getCreatedDate())
		.append("</auditDate>");
		
		xml.append("<cStatusId>")
		.append(stockAudit.getCustomStatusId())
		.append("</cStatusId>");

		xml.append("<warehouseId>")
		.append(stockAudit.getWarehouseId())
		.append("</warehouseId>");

		List itemList = stockAudit.getStockAuditItemList();
		if(itemList != null)
		{
			StockAuditItemDTO item;
			// Each item becomes one element whose values sit in attributes. Free text is encoded
			// with xmlEncodeString, while quantities and productId are appended as they are. A
			// null list emits no items.
			for(Iterator i = itemList.iterator(); i.hasNext(); )
			{
				item = (StockAuditItemDTO)i.next();

				xml.append("<auditItem ")
					.append(" auditQty=\"")
					.append(item.getAuditQty())
					.append("\" ")
					.append(" qty=\"")
					.append(item.getQty())
					.append("\" ")
					.append(" comments=\"")
					.append(xmlEncodeString(item.getComments()))
					.append("\" ")
					.append(" whLoc=\"")
					.append(xmlEncodeString(item.getWarehouseLocation()))
					.append("\" ")
					.append(" productId=\"")
					.append(item.getProductId())
					.append("\" ")
				.append(" />");
	
			}
				
		}

		// The custom fields block is written only when the audit has a filled form. Only the
		// fields in its updated list are sent, each as a name/value pair.
		if(stockAudit.getCustomFields() != null){
			FilledFormDTO f = stockAudit.getCustomFields();
			xml.append("<DefaultFilledForm>");
			xml.append("<filledFormId>");
			xml.append(f.getFilledFormId());
			xml.append("</filledFormId>");
			xml.append("<formHolderTypeId>");
			xml.append(f.getFormHolderType());
			xml.append("</formHolderTypeId>");
			xml.append("<formId>");
			xml.append(f.getFormId());
			xml.append("</formId>");
			
			if (f.getUpdatedFieldList() != null){
				for(int k=0;k<f.getUpdatedFieldList().size();k++){
					NameValueDTO nv = (NameValueDTO)f.getUpdatedFieldList().elementAt(k);
					xml.append("<field name=\"").append(xmlEncodeString(nv.getName())).append("\" value=\"").append(xmlEncodeString(nv.getValue()))
					.append("\"/>");
				}
			}
			xml.append("</DefaultFilledForm>");
		}

		// The URL is set on requestContext as a side effect; only the body is returned.
		requestContext.setUrl(getUrl("/api/device/stockAudit/save.html"));
		
		return xml.toString();
		
	}
	
	protected int getType()
	{
		// getResponseFromXml stamps this value onto successful events through setType.
		return 2053;
	}
	
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		// Both checks route through the fallback, which here always returns an error event with
		// status 2 and code 16.
		if(childElement == null)
		{
			return getResponseFromCacheOrReturnError(id,dto, 2, 16, "childElement is null");
		}
		
		if(!childElement.getName().equals("stockAudit"))
		{
			return getResponseFromCacheOrReturnError(id,dto,2, 16, "name is not \"wo\"");
		}
		
		// The event carries the audit parsed from the reply, not the dto that was sent.
		StockAuditDTO stockAudit = XmlParsingUtil.parseStockAudit(childElement, xmlProcessor);
			
		StockAuditBackendResponseEvent event = new StockAuditBackendResponseEvent(1);
		event.setType(getType());
		
		event.setStockAudit(stockAudit);
		
		return event;
	}
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		return new StockAuditBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
	{
		
		// Whatever the status or error code, the result is a plain error event, so this handler
		// has no offline path.
		return (StockAuditBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		
	}

	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		// The audit is read only for successful events that did not come from the cache or from
		// sync.
		if(responseEvent != null 
				&& responseEvent.getStatus() == 1 
				&& !responseEvent.isFromCache() && !responseEvent.isFromSync())
		{
			((StockAuditBackendResponseEvent)responseEvent).getStockAudit();
		}
	}

	public String getChildElementName()
	{
		return "stockAudit";
	}
	
	/**
	 * The request element and the expected reply child share the name "stockAudit".
	 */
	protected String getRequestElementName() {
		
		return "stockAudit";
	}
	
}
