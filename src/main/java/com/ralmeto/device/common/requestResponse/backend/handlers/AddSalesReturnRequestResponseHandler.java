/*
 * Creates a whole sales return with all its items in one request by building the XML fields,
 * parsing the backend's salesReturn reply into a response event, and, on a network error, saving
 * the return locally and flagging it for sync. buildSubRequest sets the add URL on the request
 * context and writes header fields, an itemList of self-closing item elements and an optional
 * custom form. getResponseFromXml accepts only a salesReturn element. updateCache stores backend
 * results that did not come from the cache. The offline path changes no local stock count.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddSalesReturnRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddSalesReturnRequestResponseHandler.class.getName();
	
	/**
	 * Returns only the inner elements, with no enclosing element, and sets the add URL on
	 * requestContext as a side effect.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) 
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer sb = new StringBuffer();
		
		SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO)dto;
		sb.append("<salesReturnId>");
		sb.append(salesOrderReturn.getSalesOrderReturnId());
		sb.append("</salesReturnId>");
		
		sb.append("<cStatusId>");
		sb.append(salesOrderReturn.getCustomStatusId());
		sb.append("</cStatusId>");
		
		sb.append("<customerId>");
		sb.append(salesOrderReturn.getCustomer().getCustomerId());
		sb.append("</customerId>");
		
		sb.append("<paymentTypeId>");
		sb.append(salesOrderReturn.getPaymentTypeId());
		sb.append("</paymentTypeId>");
		
		sb.append("<paidAmount>");
		sb.append(salesOrderReturn.getPaidAmount());
		sb.append("</paidAmount>");
		
		// itemList is always written, as an empty pair when the list is null or has no items.
		// Every item is included whatever its returnItemId, so items already holding an id are
		// sent again along with new ones.
		sb.append("<itemList>");
		
		Vector returnItemList = salesOrderReturn.getReturnItemList();
		if(returnItemList != null)
		{
			for(int i = 0; i < returnItemList.size(); i++)
			{
				ReturnItemDTO item = (ReturnItemDTO)returnItemList.elementAt(i);
			
				// Each attribute starts with a space and ends with one, so attributes end up
				// separated by two spaces, which is still valid XML.
				sb.append("<item ");
				
				sb.append(" productId=\"");
				sb.append(item.getProductId());
				sb.append("\" ");
				
				sb.append(" serialNumbers=\"");
				sb.append(xmlEncodeString(item.getSerialNumbers()));
				sb.append("\" ");
				
				sb.append(" comments=\"");
				sb.append(xmlEncodeString(item.getComments()));
				sb.append("\" ");
				sb.append(" invoiceItemId=\"");
				sb.append(item.getInvoiceItemId());
				sb.append("\" ");
				sb.append(" returnItemId=\"");
				sb.append(item.getReturnItemId());
				sb.append("\" ");
				sb.append(" updateStock=\"");
				sb.append(item.isUpdateStock()?"Y":"N");
				sb.append("\" ");
			
				sb.append(" umQty=\"");
				sb.append(item.getUmQty());
				sb.append("\" ");
				
				sb.append(" multiplier=\"");
				sb.append(item.getMultiplier());
				sb.append("\" ");
				
				sb.append(" umName=\"");
				sb.append(xmlEncodeString(item.getUnitOfMeasure()));
				sb.append("\" ");
				
				sb.append(" umId=\"");
				sb.append(item.getUmId());
				sb.append("\" ");
				
				sb.append(" qty=\"");
				sb.append(item.getQuantity());
				sb.append("\" />");
			}
		}
		
		sb.append("</itemList>");
		
		// Only fields in the updated list are sent, each as an encoded name/value attribute pair
		// on a field element.
		if(salesOrderReturn.getCustomFields() != null)
		{
			FilledFormDTO form = salesOrderReturn.getCustomFields();
			NameValueDTO nameValue;
			sb.append("<DefaultFilledForm>");
			sb.append("<filledFormId>");
			sb.append(form.getFilledFormId());
			sb.append("</filledFormId>");
			
			sb.append("<formHolderTypeId>");
			sb.append(form.getFormHolderType());
			sb.append("</formHolderTypeId>");
			
			sb.append("<formId>");
			sb.append(form.getFormId());
			sb.append("</formId>");
			if(form.getUpdatedFieldList() != null)
			{
				for(int k = 0; k < form.getUpdatedFieldList().size(); k++)
				{
					nameValue = (NameValueDTO)form.getUpdatedFieldList().elementAt(k);
					sb.append("<field name=\"");
					sb.append(xmlEncodeString(nameValue.getName()));
					sb.append("\" value=\"");
					sb.append(xmlEncodeString(nameValue.getValue()));
					sb.append("\"/>");
				}
			}

			sb.append("</DefaultFilledForm>");
		}
		
		requestContext.setUrl(getUrl("/api/device/salesReturn/v2/add.html"));
		return sb.toString();
	}
	
	
	/**
	 * A null element, or one not named salesReturn, goes to the offline path as status 2 with
	 * error code 16. An event built from a parsed reply is tagged with type 1629.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		if(childElement == null)
		{
			return getResponseFromCacheOrReturnError(id, dto, 2,
					16, "childElement is null");
		}
		
		String name =  childElement.getName();
		if(!name.equals("salesReturn"))
		{
			return getResponseFromCacheOrReturnError(id, dto, 2,
					16, "name is not \"wo\"");
		}
		SalesOrderReturnDTO salesOrderReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
		
		SalesOrderReturnBackendResponseEvent event = new SalesOrderReturnBackendResponseEvent(1);
		event.setType(getType());
		event.setSalesOrderReturn(salesOrderReturn);
		return event;
	}
	
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		return new SalesOrderReturnBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	
	
	/**
	 * dto is cast and used without a null check. The event is created only after the save
	 * succeeds. If the save throws, the event stays null, the second block fails and is caught,
	 * and the plain error event is returned.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
	{
		SalesOrderReturnBackendResponseEvent event = null;
		if(status != 1 && isNetworkError(errorCode))
		{
			SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;
			// A return without a backend id gets a local id, but no creation time is set here.
			// Hash 42 gives Long.MAX_VALUE - 42 = 9223372036854775765, and hash -42 gives the same
			// value.
			if(salesOrderReturn.getSalesOrderReturnId() <= 0)
			{
				int hashCode = salesOrderReturn.getHashCodeForId();
				long hashId = hashCode > 0 ? (Long.MAX_VALUE - hashCode) : (Long.MAX_VALUE + hashCode);// local id derived from the hash code until the backend assigns one
				salesOrderReturn.setSalesOrderReturnId(hashId);
			}
			// needToSync is set before the save, so the DTO stays flagged even when the plain
			// error event is returned.
			salesOrderReturn.setNeedToSync(true);
			try
			{
				mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
				event = new SalesOrderReturnBackendResponseEvent(1);
			} catch(Exception ex)
			{
				
			}
			
			try
			{
				event.setSalesOrderReturn(salesOrderReturn);
				event.setFromCache(true);
				event.setFromSync(true);
			}catch(Exception ex)
			{
				
			}
		}
		// event is non-null only after a successful save and flag setting, so this check chooses
		// between the cached success event and the error event.
		if(event == null)
		{
			return (SalesOrderReturnBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		else
		{
			return event;
		}
		
	}
	
	
	/**
	 * Only status-1 events not marked fromCache are saved, so a return already stored by the
	 * offline path is not saved a second time. A failed save only prints its stack trace.
	 */
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		if(responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache())
		{
			SalesOrderReturnBackendResponseEvent event = (SalesOrderReturnBackendResponseEvent)responseEvent;
			SalesOrderReturnDTO salesOrderReturn = event.getSalesOrderReturn();
			
			try
			{
				mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public String getChildElementName()
	{
		return "salesReturn";
	}
	
	protected String getRequestElementName()
	{
		return "salesReturn";
	}
	
	protected int getType()
	{
		// This tag is set on events built from parsed replies in getResponseFromXml.
		return 1629;
	}
}
