/*
 * Sends a request to remove one line item from a purchase request and returns an entity event with
 * the purchase request parsed from the reply. The request body holds the purchase order id and the
 * fields of the DTO's new line item, and it is posted to the purchaseOrder delete-item endpoint.
 * On a network-error failure, the matching line is dropped from the cached purchase request, which
 * is saved and returned as a successful event marked from cache and from sync. Only
 * server-originated successes are written back to the cache. This handler uses the same type code
 * and request element name as the purchase order variant.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class DeletePurchaseOrderItemRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = DeletePurchaseOrderItemRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer strBuff = new StringBuffer();
		PurchaseRequestDTO reqDTO = (PurchaseRequestDTO) dto;
		// The purchase order id is always written, even though the DTO is a purchase request. The
		// line item fields follow only when a new line item is present.
		strBuff.append("<purchaseOrderId>").append(reqDTO.getPurchaseOrderId()).append("</purchaseOrderId>");
		if (reqDTO.getNewLineItem()!= null)
		{
			strBuff.append("<productId>").append(reqDTO.getNewLineItem().getProductId()).append("</productId>");
			strBuff.append("<qty>").append(reqDTO.getNewLineItem().getQuantity()).append("</qty>");
			strBuff.append("<price>").append(reqDTO.getNewLineItem().getPrice()).append("</price>");
			strBuff.append("<invoiceItemId>").append(reqDTO.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
			// The description and unit name are XML-encoded because they are free text, and the
			// other fields are numbers appended directly.
			strBuff.append("<comments>").append(xmlEncodeString(reqDTO.getNewLineItem().getDesc())).append("</comments>");
			strBuff.append("<umQty>").append(reqDTO.getNewLineItem().getUmQty()).append("</umQty>");
			strBuff.append("<umId>").append(reqDTO.getNewLineItem().getUmId()).append("</umId>");
			strBuff.append("<multiplier>").append(reqDTO.getNewLineItem().getMultiplier()).append("</multiplier>");
			strBuff.append("<umName>").append(xmlEncodeString(reqDTO.getNewLineItem().getUnitOfMeasure())).append("</umName>");	
		}
		// The endpoint URL is stored on the request context, and only the XML body fragment is
		// returned.
		requestContext.setUrl(this.getUrl("/api/device/purchaseOrder/deleteItem.html"));
		return strBuff.toString();
	}

	@Override
	protected int getType()
	{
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
		// A null or unexpected child element is reported as status 2 with error code 16 through
		// the cache fallback below.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		if (!childElement.getName().equals("entity"))
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		// The reply's entity element is parsed as a purchase request and wrapped in a status 1
		// event carrying this handler's type.
		PurchaseRequestDTO entityDTO = XmlParsingUtil.parsePurchaseRequest(xmlProcessor, childElement);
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
	 * A local deletion happens only when the DTO is non-null, the status is not 1, and
	 * isNetworkError accepts the error code. Otherwise, or if no cached entity exists or the cache
	 * throws, the plain error event is returned.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO baseDTO,
			int status, int errorCode, String errorMessage)
	{
		PurchaseRequestDTO reqDTO = (PurchaseRequestDTO) baseDTO;
		if (reqDTO != null)
		{
			boolean networkError = isNetworkError(errorCode);
			if (status != 1 && networkError)
			{
				// The DTO is marked for sync before the lookup, so the mark holds even when the
				// cache has no copy.
				reqDTO.setNeedToSync(true);
				try
				{
					// The cached copy is looked up by the DTO's diEntityId under the purchase
					// request entity type.
					EntityDTO dto = mC.getMobiCacheService().getEntity(reqDTO.getDiEntityId() , EntityType.PURCHASE_REQUEST);
					if (dto != null)
					{
						PurchaseRequestDTO cachedDTO = (PurchaseRequestDTO)dto;
						
						List<InvoiceItemDTO> list = cachedDTO.getInvoiceItemList();
						
						List<InvoiceItemDTO> listToSet = new ArrayList<InvoiceItemDTO>();
						
						InvoiceItemDTO invItemDTO = reqDTO.getNewLineItem();
												
						if (list != null)
						{
							// A line is dropped when its positive invoice item id equals the
							// deleted one's. For example, deleting id 0 with product 12 removes a
							// cached line with id 0 and product 12 but keeps one with id 0 and
							// product 15.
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
						
						// The filtered list replaces the cached one, so the deletion shows locally
						// before any server round trip.
						mC.getMobiCacheService().setEntity(cachedDTO, EntityType.PURCHASE_REQUEST);
						
						// This is reported as status 1 with the connection status attached.
						// fromCache and fromSync make updateCache skip this event.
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
		// Cache writes happen only for status 1 events that came straight from the server, and any
		// exception from setObject is ignored.
		if (responseEvent != null
				&& responseEvent.getStatus() == 1
				&& !responseEvent.isFromCache()
				&& !responseEvent.isFromSync()) 
		{
			PurchaseRequestDTO entityDTO = (PurchaseRequestDTO) ((EntityBackendResponseEvent)responseEvent).getEntity();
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
