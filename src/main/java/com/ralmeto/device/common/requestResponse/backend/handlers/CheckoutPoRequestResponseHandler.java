/*
 * Sends a purchase order's checkout state to the backend and turns the reply into an entity
 * response event. buildSubRequest writes the order id, a Y/N checkout flag and the checkout date
 * as XML elements, and sets the checkout URL on the request context. getResponseFromXml parses an
 * "entity" child into a PurchaseOrderDTO. When the request fails with a network error,
 * getResponseFromCacheOrReturnError marks the cached order as checked out and answers from the
 * cache. updateCache stores only replies that really came from the backend.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class CheckoutPoRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = CheckoutPoRequestResponseHandler.class.getName();

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		// A null dto skips the cache branch and falls through to the plain error event.
		PurchaseOrderDTO purchaseOrderDto = (PurchaseOrderDTO)dto;
		
		// On network errors, mark the cached purchase order as checked out and answer from the cache
		if(purchaseOrderDto != null && status != 1 && isNetworkError(errorCode)){
			// The sync flag is set on the request's own dto, so it is set even when the cached
			// copy below is missing or the lookup throws.
			purchaseOrderDto.setNeedToSync(true);
			try {
				// The cached copy is found by its entity id, and only its checkout flag and date
				// are changed before it is written back.
				EntityDTO purchaseOrder = mC.getMobiCacheService().getEntity(purchaseOrderDto.getDiEntityId(), EntityType.PURCHASE_ORDER);
				if(purchaseOrder != null){
					((PurchaseOrderDTO)purchaseOrder).setCheckoutFlag(true);
					((PurchaseOrderDTO)purchaseOrder).setCheckoutDate(purchaseOrderDto.getCheckoutDate());
					mC.getMobiCacheService().setEntity(purchaseOrder, EntityType.PURCHASE_ORDER);
					// Status 1 is the value updateCache requires before caching; setting fromCache
					// and fromSync makes updateCache skip this event.
					EntityBackendResponseEvent result = new EntityBackendResponseEvent(1);
					result.setConnectionStatus(mC.getConnectionStatus());
					result.setEntity((PurchaseOrderDTO)purchaseOrder);
					result.setFromCache(true);
					result.setFromSync(true);
					return result;
				}
			} catch (Exception e) {
			}
		}
		// This is reached when there is no dto, the status is 1, the error is not a network error,
		// there is no cached entity, or a cache call throws.
		return (EntityBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
	}

	@Override
	protected String getRequestElementName() {
		return "addPurchaseOrderItem";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();
		PurchaseOrderDTO purchaseOrderDto = (PurchaseOrderDTO)dto;
		// The flag is sent as "Y" or "N", and the id and date are appended as their string forms.
		sb.append("<purchaseOrderId>").append(purchaseOrderDto.getPurchaseOrderId()).append("</purchaseOrderId>")
		.append("<checkoutFlag>").append(purchaseOrderDto.isCheckoutFlag() ? "Y" : "N").append("</checkoutFlag>")
		.append("<checkoutDate>").append(purchaseOrderDto.getCheckoutDate()).append("</checkoutDate>");

		// The URL goes onto the request context as a side effect; only the XML fragment is
		// returned.
		String url = getUrl("/api/device/po/checkout.html");

		requestContext.setUrl(url);
		return sb.toString();
	}

	@Override
	protected int getType() {
		return 1666;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		// Both malformed-reply cases pass status 2 and error code 16, so whether the cache
		// fallback runs depends on isNetworkError for that code.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}
		if (!childElement.getName().equals("entity")) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		}

		PurchaseOrderDTO entity = XmlParsingUtil.parsePurchaseOrder(xmlProcessor, childElement);

		EntityBackendResponseEvent result = new EntityBackendResponseEvent(1);
		result.setType(getType());
		result.setEntity(entity);
		return result;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new EntityBackendResponseEvent(status, errorCode, errorMessage, false);
	}

	@Override
	public String getChildElementName() {
		return "entity";
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Only a status-1 reply that was neither built from the cache nor flagged as a sync is
		// written, so the fallback result is never stored again here.
		if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache() && !responseEvent.isFromSync()) {
			PurchaseOrderDTO entity = (PurchaseOrderDTO) ((EntityBackendResponseEvent) responseEvent).getEntity();
			try {
				mC.getMobiCacheService().setObject(entity);
			} catch (Exception e) {
			}
		}
	}
}
