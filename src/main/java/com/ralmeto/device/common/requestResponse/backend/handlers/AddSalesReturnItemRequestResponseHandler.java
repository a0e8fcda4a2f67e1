/*
 * Adds one returned product to a sales return by building the XML fields, parsing the backend's
 * salesReturn reply into a response event, and, when the call fails with a network error, saving
 * the return locally and adjusting local stock instead. buildSubRequest writes the fields and
 * points the request context at the addReturnItem URL. getResponseFromXml turns a salesReturn
 * element into a status-1 event or falls back to getResponseFromCacheOrReturnError. updateCache
 * stores successful backend replies. The productId argument runs through all of them: it picks
 * which return item is sent and which local stock count changes.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class AddSalesReturnItemRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddSalesReturnItemRequestResponseHandler.class.getName();
	
	/**
	 * Returns only the inner element sequence, with no enclosing element. It also sets the request
	 * URL on requestContext as a side effect, so the context passed here must be the one used to
	 * send this text. Header fields come first, then one item's detail fields, then the optional
	 * custom form.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long productId) 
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
		// A return without a customer sends no customerId element at all, not an empty one.
		if(salesOrderReturn.getCustomer()!= null)
		{
			sb.append("<customerId>");
			sb.append(salesOrderReturn.getCustomer().getCustomerId());
			sb.append("</customerId>");
		}
		
		sb.append("<paymentTypeId>");
		sb.append(salesOrderReturn.getPaymentTypeId());
		sb.append("</paymentTypeId>");
		
		sb.append("<paidAmount>");
		sb.append(salesOrderReturn.getPaidAmount());
		sb.append("</paidAmount>");
		
		sb.append("<productId>");
		sb.append(productId);
		sb.append("</productId>");
		
		
		
		//a new line item, if set, takes precedence over the return item list
		if(salesOrderReturn.getNewLineItem() != null)
		{
			sb.append("<qty>");
			sb.append(salesOrderReturn.getNewLineItem().getQuantity());
			sb.append("</qty>");
			
			sb.append("<invoiceItemId>");
			sb.append(salesOrderReturn.getNewLineItem().getInvoiceItemId());
			sb.append("</invoiceItemId>");
			
			sb.append("<updateStock>");
			sb.append(salesOrderReturn.getNewLineItem().isUpdateStock()?"Y":"N");
			sb.append("</updateStock>");
		
			sb.append("<comments>");
			sb.append(xmlEncodeString(salesOrderReturn.getNewLineItem().getComments()));
			sb.append("</comments>");
		
			sb.append("<umQty>");
			sb.append(salesOrderReturn.getNewLineItem().getUmQty());
			sb.append("</umQty>");
			
			sb.append("<umId>");
			sb.append(salesOrderReturn.getNewLineItem().getUmId());
			sb.append("</umId>");
			
			sb.append("<multiplier>");
			sb.append(salesOrderReturn.getNewLineItem().getMultiplier());
			sb.append("</multiplier>");
			sb.append("<umName>");
			sb.append(xmlEncodeString(salesOrderReturn.getNewLineItem().getUnitOfMeasure()));
			sb.append("</umName>");
			
			// Only this branch writes serialNumbers; the list branch below ends its item fields at
			// umName.
			sb.append("<serialNumbers>");
			sb.append(xmlEncodeString(salesOrderReturn.getNewLineItem().getSerialNumbers()));
			sb.append("</serialNumbers>");
			
		}
		else
		{
			Vector returnItemList = salesOrderReturn.getReturnItemList();
			if(returnItemList != null)
			{
				ReturnItemDTO item;
				for(int i = 0; i < returnItemList.size(); i++)
				{
					item = (ReturnItemDTO)returnItemList.elementAt(i);
					
					// Only the first item whose productId matches and whose returnItemId is zero
					// or negative is written, because break ends the scan. For example, with items
					// (product 7, id 12) and (product 7, id 0), only the second is sent. If
					// nothing matches, the request carries no qty or other item fields.
					if(item.getProductId() == productId && item.getReturnItemId() <= 0)
					{
						sb.append("<qty>");
						sb.append(item.getQuantity());
						sb.append("</qty>");
						
						sb.append("<invoiceItemId>");
						sb.append(item.getInvoiceItemId());
						sb.append("</invoiceItemId>");
						
						sb.append("<updateStock>");
						sb.append(item.isUpdateStock()?"Y":"N");
						sb.append("</updateStock>");
						
						sb.append("<comments>");
						sb.append(xmlEncodeString(item.getComments()));
						sb.append("</comments>");
						
						sb.append("<umQty>");
						sb.append(item.getUmQty());
						sb.append("</umQty>");
						
						sb.append("<umId>");
						sb.append(item.getUmId());
						sb.append("</umId>");
						
						sb.append("<multiplier>");
						sb.append(item.getMultiplier());
						sb.append("</multiplier>");
						
						
						sb.append("<umName>");
						sb.append(xmlEncodeString(item.getUnitOfMeasure()));
						sb.append("</umName>");
						break;
					}
				}
			}
		}
		
		
		// The form block follows the item fields. Only fields in the updated list are sent, each
		// as a name/value attribute pair passed through xmlEncodeString.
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
		
		requestContext.setUrl(getUrl("/api/device/salesReturn/v2/addReturnItem.html"));
		return sb.toString();
	}
	
	
	/**
	 * A reply is accepted only when childElement exists and is named salesReturn, matching
	 * getChildElementName. Any other shape is passed on as status 2 with error code 16 through the
	 * offline path, which can still produce a success event from the cache. An event built from a
	 * parsed reply carries this handler's type, 2051.
	 */
	protected BackendResponseEvent getResponseFromXml(long productId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		if(childElement == null)
		{
			return getResponseFromCacheOrReturnError(productId, dto, 2,
					16, "childElement is null");
		}
		
		String name =  childElement.getName();
		if(!name.equals("salesReturn"))
		{
			return getResponseFromCacheOrReturnError(productId, dto, 2,
					16, "name is not \"wo\"");
		}
		SalesOrderReturnDTO salesOrderReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
		
		SalesOrderReturnBackendResponseEvent event = new SalesOrderReturnBackendResponseEvent(1);
		event.setType(getType());
		event.setSalesOrderReturn(salesOrderReturn);
		return event;
	}
	
	
	/**
	 * Builds the failure event that both fallback branches of getResponseFromCacheOrReturnError
	 * return.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		return new SalesOrderReturnBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	
	
	/**
	 * Works offline only when dto is present, the status is not 1 and the error type counts as a
	 * network error. Otherwise, or if any step throws, it returns a plain error event. The
	 * returned event is marked as both fromCache and fromSync, so updateCache will not save it a
	 * second time.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto, int status,  int errorCode, String errorMessage)
	{
		SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;
		if(salesOrderReturn != null && status != 1 && isNetworkError(errorCode))
		{
			// needToSync is set before the try, so the DTO stays flagged even when saving throws
			// and a plain error event is returned.
			salesOrderReturn.setNeedToSync(true);
			try
			{
				// A return without a backend id gets a local id and a creation time. Hash 100
				// gives Long.MAX_VALUE - 100 = 9223372036854775707, and hash -100 gives
				// Long.MAX_VALUE + (-100), the same value, so these ids sit just below
				// Long.MAX_VALUE. Hash 0 gives Long.MAX_VALUE itself.
				if(salesOrderReturn.getSalesOrderReturnId() <= 0)
				{
					int hashCode = salesOrderReturn.getHashCodeForId();
					long hashId = hashCode > 0 ? (Long.MAX_VALUE - hashCode) : (Long.MAX_VALUE + hashCode);// local id derived from the hash code until the backend assigns one
					salesOrderReturn.setSalesOrderReturnId(hashId);
					salesOrderReturn.setCreatedDate(System.currentTimeMillis());
					Calendar calendar = Calendar.getInstance();
				}
				// The return is saved first, so if saving throws, no stock count is changed.
				mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
				
				
				//update local inventory for this product
				Vector returnItemList = salesOrderReturn.getReturnItemList();
				if(returnItemList != null)
				{
					InvoiceItemDTO item;
					for(int i = 0; i < returnItemList.size(); i++)
					{
						item = (InvoiceItemDTO)returnItemList.elementAt(i);
						if(item.getProductId() == productId)
						{
							// The change is the part of the quantity not yet taken into local
							// stock. Quantity 5 with 2 already recorded calls
							// updateProductQty(productId, 3) and then records 5, so a repeat
							// offline attempt for the same item finds no difference and changes
							// nothing.
							int updateQty = 0;
							if(item.getRemovedFromLocalInventory() != item.getQuantity())
							{
								updateQty =(int)item.getQuantity() - item.getRemovedFromLocalInventory();
							}
							if(updateQty != 0)
							{
								mC.getMobiCacheService().updateProductQty(item.getProductId(), updateQty);
							}
							item.setRemovedFromLocalInventory((int)item.getQuantity());
						}
					}
				}
				SalesOrderReturnBackendResponseEvent event = new SalesOrderReturnBackendResponseEvent(1);
				event.setConnectionStatus(mC.getConnectionStatus());
				event.setSalesOrderReturn(salesOrderReturn);
				event.setFromCache(true);
				event.setFromSync(true);
				return event;
			} catch(Exception ex)
			{
				return (SalesOrderReturnBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
			}
		}
		else
		{
			return (SalesOrderReturnBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
	}
	
	
	/**
	 * Only a status-1 event from the backend is saved, one with neither fromCache nor fromSync
	 * set. If the save throws, the exception is ignored and the event is returned to the caller
	 * unchanged.
	 */
	protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		if(responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache() && !responseEvent.isFromSync())
		{
			SalesOrderReturnBackendResponseEvent event = (SalesOrderReturnBackendResponseEvent)responseEvent;
			SalesOrderReturnDTO salesOrderReturn = event.getSalesOrderReturn();
			try
			{
				mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
			}catch(Exception ex)
			{
				
			}
		}
	}
	
	public String getChildElementName()
	{
		return "salesReturn";
	}
	
	protected String getRequestElementName()
	{
		return "addReturnItem";
	}
	
	/**
	 * This tag is set on events built from parsed replies in getResponseFromXml.
	 */
	protected int getType()
	{
		return 2051;
	}
}
