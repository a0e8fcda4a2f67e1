/*
 * Builds the XML body that adds or updates one product line in a sales order cart, and turns the
 * server reply into a SalesOrderBackendResponseEvent. The request carries the order header and,
 * for the given productId, either the order's new line item or the first existing invoice item
 * with that product. A valid "so" reply is parsed into a fresh order that updateCache then saves.
 * On failure, getResponseFromCacheOrReturnError can instead mark the order for sync, give it an
 * offline id, save it locally, adjust cached product quantities and return a cache-sourced event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * <p>Handles update shopping cart requests.
 * This handler will add or update the quantity of a product in a sales order shopping cart.</p>
 */
public class UpdateShoppingCartRequestResponseHandler	extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = UpdateShoppingCartRequestResponseHandler.class.getName();
	
	/**
	 * Serializes the order header plus one cart line. Free text passes through xmlEncodeString;
	 * numbers are appended as they are.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long productId)
	{
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		StringBuffer xml = new StringBuffer();
		
		// dto must be a SalesOrderDTO; any other type makes this cast throw ClassCastException
		// before any XML is written.
		SalesOrderDTO salesOrder = (SalesOrderDTO)dto;
		
		xml.append("<salesOrderId>")
		 .append(salesOrder.getSalesOrderId())
		.append("</salesOrderId>");

		xml.append("<typeId>")
		.append(salesOrder.getTypeId())
		.append("</typeId>");
	
		xml.append("<cStatusId>")
		.append(salesOrder.getCustomStatusId())
		.append("</cStatusId>");
		
		xml.append("<statusId>")
		.append(salesOrder.getStatusId())
		.append("</statusId>");

		// The order must have a customer attached, since getCustomerId is called on the result of
		// getCustomer without a null check.
		xml.append("<customerId>")
		.append(salesOrder.getCustomer().getCustomerId())
		.append("</customerId>");

		// productId comes from the caller, not from the order, and it is also the key used below
		// to choose which existing cart line to send.
		xml.append("<productId>")
		.append(productId)
		.append("</productId>");
		
		// A pending new line item wins: when present, the invoice item list is not consulted at
		// all, even if it holds a line for the same product.
		if(salesOrder.getNewLineItem() != null)
		{

			xml.append("<invoiceItemId>")
			.append(salesOrder.getNewLineItem().getInvoiceItemId())
			.append("</invoiceItemId>");

			xml.append("<qty>")
			.append(salesOrder.getNewLineItem().getQuantity())
			.append("</qty>");
					
			xml.append("<umQty>")
			.append(salesOrder.getNewLineItem().getUmQty())
			.append("</umQty>");
		
			xml.append("<umId>")
			.append(salesOrder.getNewLineItem().getUmId())
			.append("</umId>");
		
			xml.append("<authorizedBy>")
			.append(salesOrder.getNewLineItem().getAuthorizedBy())
			.append("</authorizedBy>");

			xml.append("<multiplier>")
			.append(salesOrder.getNewLineItem().getMultiplier())
			.append("</multiplier>");
			
			xml.append("<umName>")
			.append(xmlEncodeString(salesOrder.getNewLineItem().getUnitOfMeasure()))
			.append("</umName>");
			xml.append("<rebatePercent>")
			.append(salesOrder.getNewLineItem().getRebatePercent())
			.append("</rebatePercent>");

			xml.append("<price>")
			.append(salesOrder.getNewLineItem().getPrice())
			.append("</price>");

			xml.append("<invStatus>")
			.append(salesOrder.getNewLineItem().getInventoryStatus())
			.append("</invStatus>");

			xml.append("<invSourceType>")
			.append(salesOrder.getNewLineItem().getInventorySourceTypeId())
			.append("</invSourceType>");

			xml.append("<invSourceId>")
			.append(salesOrder.getNewLineItem().getInventorySourceId())
			.append("</invSourceId>");
			
			xml.append("<comments>")
			.append(xmlEncodeString(salesOrder.getNewLineItem().getDesc()))
			.append("</comments>");
		}
		else
		{
			// no new line item: send the existing cart line for this product
			Vector itemDtoList = salesOrder.getInvoiceItemList();
			if(itemDtoList != null)
			{
				// Only the first line whose productId matches is written, because of the break. If
				// no line matches, or the list is null, the body holds only the header fields and
				// productId.
				for(int i=0; i<itemDtoList.size(); i++)
				{
					InvoiceItemDTO item = (InvoiceItemDTO)itemDtoList.elementAt(i);
					if(item.getProductId() == productId)
					{
						xml.append("<invoiceItemId>")
						.append(item.getInvoiceItemId())
						.append("</invoiceItemId>");

						xml.append("<qty>")
						.append(item.getQuantity())
						.append("</qty>");

						xml.append("<umQty>")
						.append(item.getUmQty())
						.append("</umQty>");

						xml.append("<umId>")
						.append(item.getUmId())
						.append("</umId>");

						xml.append("<authorizedBy>")
						.append(item.getAuthorizedBy())
						.append("</authorizedBy>");

						xml.append("<multiplier>")
						.append(item.getMultiplier())
						.append("</multiplier>");

						xml.append("<umName>")
						.append(xmlEncodeString(item.getUnitOfMeasure()))
						.append("</umName>");

						xml.append("<rebatePercent>")
						.append(item.getRebatePercent())
						.append("</rebatePercent>");

						xml.append("<price>")
						.append(item.getPrice())
						.append("</price>");

						xml.append("<invStatus>")
						.append(item.getInventoryStatus())
						.append("</invStatus>");

						xml.append("<invSourceType>")
						.append(item.getInventorySourceTypeId())
						.append("</invSourceType>");

						xml.append("<invSourceId>")
						.append(item.getInventorySourceId())
						.append("</invSourceId>");
					
						xml.append("<comments>")
						.append(xmlEncodeString(item.getDesc()))
						.append("</comments>");

						break;

					}
				}
			}
		}
		
		// Setting the URL on requestContext is a side effect the caller depends on; the returned
		// string is only the body.
		requestContext.setUrl(getUrl("/api/device/salesOrder/updateShoppingCart.html"));
		
		return xml.toString();
		
	}
	
	protected int getType()
	{
		// getResponseFromXml stamps this value onto successful events through setType.
		return 1629;
	}
	
	protected BackendResponseEvent getResponseFromXml(long productId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		// A missing or wrongly named child is not returned as a plain error: it goes through the
		// cache fallback with status 2 and code 16. The fallback uses the cache only if
		// isNetworkError accepts that code.
		if(childElement == null)
		{
			return getResponseFromCacheOrReturnError(productId,dto, 2, 16, "childElement is null");
		}
		
		if(!childElement.getName().equals("so"))
		{
			return getResponseFromCacheOrReturnError(productId,dto,2, 16, "name is not \"wo\"");
		}
		
		// The event carries the order parsed from the server reply, not the dto that was sent.
		// updateCache saves this parsed order.
		SalesOrderDTO salesOrder = XmlParsingUtil.parseSalesOrder(childElement, xmlProcessor);
			
		SalesOrderBackendResponseEvent event = new SalesOrderBackendResponseEvent(1);
		event.setType(getType());
		
		event.setSalesOrder(salesOrder);
		
		return event;
	}
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		// Used by the fallback below whenever it does not return a cached result.
		return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto, int status, int errorCode, String errorMessage)
	{
		SalesOrderDTO salesOrder = (SalesOrderDTO)dto;

		// The local path runs only when all three hold: there is an order, status is not 1, and
		// isNetworkError accepts errorCode. Otherwise the plain error event is returned.
		if(salesOrder != null 
			&& status != 1
			&& isNetworkError(errorCode) )
		{
			//assure we are able to idenfify this order upon sync
			salesOrder.setNeedToSync(true);
			try{
				// An id of zero or less means the server has not assigned one yet, so a local id
				// is made. Orders that already have an id keep it.
				if(salesOrder.getSalesOrderId() <= 0)
				{
					int hashCode = salesOrder.getHashCodeForId();
					
					// offline id derived from the hash code, counted down from Long.MAX_VALUE
					long offline_id = (hashCode > 0) ? (Long.MAX_VALUE - hashCode) : (Long.MAX_VALUE + hashCode);
					
					// Worked example: hashCode 100 and hashCode -100 both give Long.MAX_VALUE -
					// 100, and hashCode 0 gives Long.MAX_VALUE. The id is therefore always
					// positive, so a later fallback for the same order skips this block.
					salesOrder.setSalesOrderId(offline_id);
					salesOrder.setCreatedDate(System.currentTimeMillis());						
					Calendar.getInstance();

				}
				mC.getMobiCacheService().saveSalesOrder(salesOrder);
				
				Vector updatetItemList = salesOrder.getInvoiceItemList();
				if(updatetItemList != null)
				{
					// Unlike buildSubRequest, this loop does not stop at the first match: every
					// line with this productId is adjusted.
					for(int i=0; i<updatetItemList.size(); i++)
					{
						InvoiceItemDTO item = (InvoiceItemDTO)updatetItemList.elementAt(i);
						if(item.getProductId() == productId)
						{
							//if nothing needs to happen then it will end up to be zero
							int qty = 0;
							// Worked example: quantity 5 with 2 already removed passes 3 to
							// updateProductQty. Quantity 1 with 4 removed passes -3. Equal values
							// pass nothing. The quantity is cast to int before the subtraction.
							if(item.getRemovedFromLocalInventory() != item.getQuantity())
							{
								qty = (int)item.getQuantity() - item.getRemovedFromLocalInventory();
							}

							if(qty != 0)
							{
								mC.getMobiCacheService().updateProductQty(item.getProductId(), qty);
							}
							// Recording the full quantity makes a repeated fallback for an
							// unchanged line compute 0, so the cached product count is adjusted
							// only once.
							item.setRemovedFromLocalInventory((int)item.getQuantity());
						}
					}
				}

				// The event uses status 1, so updateCache below, which checks only that status,
				// saves this cached order a second time.
				SalesOrderBackendResponseEvent event = new SalesOrderBackendResponseEvent(1);
				event.setConnectionStatus(mC.getConnectionStatus());
				event.setSalesOrder(salesOrder);
				event.setFromCache(true);
				event.setFromSync(true);
				
				return event;
				
			} catch(Exception e){}
		}
		
		// Reached when the fallback condition fails or when any step in the try block throws. The
		// exception is dropped, and the plain error event from getResponseEvent is returned.
		return (SalesOrderBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);	
	}

	protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		// Only events with status 1 are saved, whether they came from the server or from the cache
		// fallback. Errors leave the cache untouched.
		if(responseEvent != null && responseEvent.getStatus() == 1)
		{
			SalesOrderDTO salesOrder = ((SalesOrderBackendResponseEvent)responseEvent).getSalesOrder();
			try{
				mC.getMobiCacheService().saveSalesOrder(salesOrder);
			} catch(Exception e){}
		}
	}
	/**
	 * Must match the name tested in getResponseFromXml.
	 */
	public String getChildElementName()
	{
		return "so";
		
	}
	
	protected String getRequestElementName()
	{
		// This request element name differs from the "so" name expected in the reply.
		return "updateToCart";
	}

}
