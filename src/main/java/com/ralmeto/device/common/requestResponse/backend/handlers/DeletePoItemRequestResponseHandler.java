/*
 * Sends a request to remove one line item from a purchase order and turns the reply into an entity
 * event carrying the purchase order parsed from the response. buildSubRequest writes the purchase
 * order id and the fields of the DTO's new line item, and points the request at the purchase order
 * delete-item endpoint. When the call fails with a network error, the matching item is instead
 * removed from the cached purchase order, and that cached copy is returned flagged as from cache
 * and from sync. updateCache stores only successful replies that came from the server.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class DeletePoItemRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = DeletePoItemRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer strBuff = new StringBuffer();
		PurchaseOrderDTO poDTO = (PurchaseOrderDTO) dto;
		// The purchase order id is always sent. The line item fields follow only when the DTO
		// carries a new line item, which is also what the offline path matches against.
		strBuff.append("<purchaseOrderId>").append(poDTO.getPurchaseOrderId()).append("</purchaseOrderId>");
		if (poDTO.getNewLineItem()!= null)
		{
			strBuff.append("<productId>").append(poDTO.getNewLineItem().getProductId()).append("</productId>");
			strBuff.append("<qty>").append(poDTO.getNewLineItem().getQuantity()).append("</qty>");
			strBuff.append("<price>").append(poDTO.getNewLineItem().getPrice()).append("</price>");
			strBuff.append("<invoiceItemId>").append(poDTO.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
			// Free-text description and unit name go through xmlEncodeString before they are
			// embedded, while numeric fields are appended as they are.
			strBuff.append("<comments>").append(xmlEncodeString(poDTO.getNewLineItem().getDesc())).append("</comments>");
			strBuff.append("<umQty>").append(poDTO.getNewLineItem().getUmQty()).append("</umQty>");
			strBuff.append("<umId>").append(poDTO.getNewLineItem().getUmId()).append("</umId>");
			strBuff.append("<multiplier>").append(poDTO.getNewLineItem().getMultiplier()).append("</multiplier>");
			strBuff.append("<umName>").append(xmlEncodeString(poDTO.getNewLineItem().getUnitOfMeasure())).append("</umName>");	
		}
		// The URL is set on the request context as a side effect, and the returned string is only
		// the body fragment.
		requestContext.setUrl(this.getUrl("/api/device/po/deleteItem.html"));
		return strBuff.toString();
	}

	@Override
	protected int getType()
	{
		// Type code stamped onto the success event built in getResponseFromXml.
		return 2051;
	}

	@Override
	public String getChildElementName()
	{
		return "entity";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		// A missing or wrongly named child element becomes status 2 with error code 16 and goes
		// through the same cache-or-error path as transport failures.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		if (!childElement.getName().equals("entity"))
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		PurchaseOrderDTO entityDTO = XmlParsingUtil.parsePurchaseOrder(xmlProcessor, childElement);
		// Success event with status 1 that carries the purchase order exactly as parsed from the
		// reply.
		EntityBackendResponseEvent event = new EntityBackendResponseEvent(1);
		event.setType(getType());
		event.setEntity(entityDTO);
		return event;
	}	

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		return new EntityBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	/**
	 * The offline fallback applies only for a non-success status whose error code isNetworkError
	 * accepts. Any other case, a cache miss, or an exception while reading or writing the cache
	 * falls through to a plain error event from getResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO baseDTO,
			int status, int errorCode, String errorMessage)
	{
		PurchaseOrderDTO poDTO = (PurchaseOrderDTO) baseDTO;
		if (poDTO != null)
		{
			boolean networkError = isNetworkError(errorCode);
			if (status != 1 && networkError)
			{
				// The flag is set before the cache lookup, so it stays set even when no cached
				// copy is found.
				poDTO.setNeedToSync(true);
				try
				{
					EntityDTO dto = mC.getMobiCacheService().getEntity(poDTO.getDiEntityId() , EntityType.PURCHASE_ORDER);
					if (dto != null)
					{
						PurchaseOrderDTO cachedDTO = (PurchaseOrderDTO)dto;
						
						List<InvoiceItemDTO> list = cachedDTO.getInvoiceItemList();
						
						// A new list is built instead of editing the cached one in place, and a
						// null cached list yields an empty list.
						List<InvoiceItemDTO> listToSet = new ArrayList<InvoiceItemDTO>();
						
						InvoiceItemDTO invItemDTO = poDTO.getNewLineItem();
												
						if (list != null)
						{
							for(InvoiceItemDTO t : list)
							{
								// drop the deleted item: same invoice item id, or same product when
								// neither line has an invoice item id
								if ((t.getInvoiceItemId() > 0 && t.getInvoiceItemId() == invItemDTO.getInvoiceItemId()) || 
										(t.getInvoiceItemId() <= 0 && invItemDTO.getInvoiceItemId() <= 0 && t.getProductId() == invItemDTO.getProductId()))
								{
									continue;
								}
								listToSet.add(t);
							}
						}
						
						cachedDTO.setInvoiceItemList(listToSet);
						
						// The trimmed copy is written back under the purchase order entity type,
						// so later cache reads see the deletion.
						mC.getMobiCacheService().setEntity(cachedDTO, EntityType.PURCHASE_ORDER);
						
						// This is reported as success (status 1) with the current connection
						// status. The fromCache and fromSync flags stop updateCache from writing
						// this event back.
						EntityBackendResponseEvent event = new EntityBackendResponseEvent(1);
						event.setConnectionStatus(mC.getConnectionStatus());
						event.setEntity(cachedDTO);
						event.setFromCache(true);
						event.setFromSync(true);
						return event;
					}
				}
				catch (Exception ignore) {}
			}
		}
		return (EntityBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
	}
	
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		// Only real server successes are cached, and events built from the cache in the offline
		// path are skipped. Errors from the cache write are ignored.
		if (responseEvent != null
				&& responseEvent.getStatus() == 1
				&& !responseEvent.isFromCache()
				&& !responseEvent.isFromSync()) 
		{
			// The parsed purchase order is stored with setObject, while the offline path uses
			// setEntity with an explicit entity type.
			PurchaseOrderDTO entityDTO = (PurchaseOrderDTO) ((EntityBackendResponseEvent)responseEvent).getEntity();
			try 
			{
				mC.getMobiCacheService().setObject(entityDTO);
			}
			catch (Exception e) {}
		}
	}
	
	@Override
	protected String getRequestElementName(){
		return "deletePurchaseOrderItem";
	}
}
