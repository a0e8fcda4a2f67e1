/*
 * Removes one return line from a sales order return and returns the return parsed from the server
 * reply. The product id travels in the long id argument, so buildSubRequest, getResponseFromXml
 * and updateCache all receive it as productId. The request identifies the line by productId plus
 * an invoice item id, taken from the new line item when there is one or else looked up in the
 * return item list. Successful server replies are saved to the cache through saveSalesOrderReturn.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Deletes one sales order return line, picked by the product id passed in productId.
 */
public class DeleteSalesOrderReturnItemRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = DeleteSalesOrderReturnItemRequestResponseHandler.class.getName(); 
		
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO baseDTO,
			long productId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer strBuff = new StringBuffer();
		SalesOrderDTO dto = (SalesOrderDTO) baseDTO;
		SalesOrderReturnDTO soReturnDTO = (SalesOrderReturnDTO)baseDTO;
		// The header fields of the return are sent with the line, so getCustomer() must not be
		// null here.
		strBuff.append("<salesOrderReturnId>").append(soReturnDTO.getSalesOrderReturnId()).append("</salesOrderReturnId>");
		strBuff.append("<cStatusId>").append(soReturnDTO.getCustomStatusId()).append("</cStatusId>");
		strBuff.append("<customerId>").append(soReturnDTO.getCustomer().getCustomerId()).append("</customerId>");
		strBuff.append("<paymentTypeId>").append(soReturnDTO.getPaymentTypeId()).append("</paymentTypeId>");
		strBuff.append("<paidAmount>").append(soReturnDTO.getPaidAmount()).append("</paidAmount>");
		// The product id comes from productId, not from the DTO.
		strBuff.append("<productId>").append(productId).append("</productId>");
		if (soReturnDTO.getNewLineItem() != null)
		{
			strBuff.append("<invoiceItemId>").append(soReturnDTO.getNewLineItem().getInvoiceItemId()).
			append("</invoiceItemId>");
		}
		else
		{
			// Without a new line item, the first return item with this product and a return item
			// id of 0 or less supplies the invoice item id. Example: items (product 5, return id
			// 9) and (product 5, return id 0, invoice 31) with productId 5 send invoiceItemId 31.
			// If nothing matches, no invoiceItemId element is written.
			Vector itemList = soReturnDTO.getReturnItemList();
			if (itemList != null)
			{
				for (int i = 0; i < itemList.size(); i++)
				{
					ReturnItemDTO retDTO = (ReturnItemDTO) itemList.elementAt(i);
					if (retDTO.getProductId() == productId && 
							retDTO.getReturnItemId() <= 0)
					{
						strBuff.append("<invoiceItemId>").append(retDTO.getInvoiceItemId()).
						append("</invoiceItemId>");
						break;
					}
				}
			}
		}
		// The URL is fixed and carries no ids, so every identifier travels in the body.
		requestContext.setUrl(this.getUrl("/api/device/salesOrder/deleteReturnItem.html"));
		return strBuff.toString();
	}	
	
	@Override
	public String getChildElementName()
	{
		return "salesReturn";
	}
	
	@Override
	protected int getType()
	{
		return 1629;
	}

	@Override
	protected String getRequestElementName(){
		return "deleteReturnItem";
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long productId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		// A missing or misnamed reply element becomes status 2 with error code 16 through the base
		// getResponseFromCacheOrReturnError, because this class does not override it.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(productId, dto, 2, 16, "childElement is null");
		if (!childElement.getName().equals("salesReturn"))
			return getResponseFromCacheOrReturnError(productId, dto, 2, 16, "name is not \"wo\"");
		// The salesReturn element is parsed into a return DTO and wrapped in a status 1 event with
		// this handler's type.
		SalesOrderReturnDTO entityDTO = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
		SalesOrderReturnBackendResponseEvent event = new SalesOrderReturnBackendResponseEvent(1);
		event.setType(getType());
		event.setSalesOrderReturn(entityDTO);
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		// Error events use the sales order return event class, so callers get the same event type
		// on success and failure.
		return new SalesOrderReturnBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	@Override
	protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		// Only status 1 events that did not come from cache or sync are saved, and any exception
		// from the save is ignored.
		if (responseEvent != null
				&& responseEvent.getStatus() == 1
				&& !responseEvent.isFromCache()
				&& !responseEvent.isFromSync()) 
		{
			SalesOrderReturnDTO soReturnDTO = ((SalesOrderReturnBackendResponseEvent)responseEvent).getSalesOrderReturn();
			try 
			{
				mC.getMobiCacheService().saveSalesOrderReturn(soReturnDTO);
			}
			catch (Exception e) {}
		}
	}
	
}
