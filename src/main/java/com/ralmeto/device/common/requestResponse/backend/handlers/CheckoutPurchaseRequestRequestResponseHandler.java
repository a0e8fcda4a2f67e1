/*
 * Sends a purchase request's checkout state to the backend and maps the reply to an entity
 * response event. The request carries the purchase order id, a Y/N checkout flag and the checkout
 * date, and it is posted to the purchase request checkout URL. A reply must contain an "entity"
 * child, which is parsed as a PurchaseRequestDTO. On network errors the cached purchase request is
 * marked as checked out and returned as if the call had succeeded. updateCache stores only results
 * that came from the backend.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class CheckoutPurchaseRequestRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = CheckoutPurchaseRequestRequestResponseHandler.class.getName();
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		// The dto must be a PurchaseRequestDTO; when it is null, the method returns the error
		// event without touching the cache.
		PurchaseRequestDTO poDto = (PurchaseRequestDTO)dto;
		
		// On network errors, mark the cached purchase request as checked out and answer from the cache
		if (poDto!=null && status!=1 && isNetworkError(errorCode)) {
			// The sync flag goes on the caller's dto before the lookup, so it stays set even if no
			// cached copy is found.
			poDto.setNeedToSync(true);
			try {
				// The lookup uses the dto's entity id under the PURCHASE_REQUEST type, and only
				// the checkout flag and date of the stored copy are overwritten.
				EntityDTO purchaseRequest = mC.getMobiCacheService().getEntity(poDto.getDiEntityId(), EntityType.PURCHASE_REQUEST);
				if (purchaseRequest != null) {
					((PurchaseRequestDTO) purchaseRequest).setCheckoutFlag(true);
					((PurchaseRequestDTO) purchaseRequest).setCheckoutDate(poDto.getCheckoutDate());
					mC.getMobiCacheService().setEntity(purchaseRequest, EntityType.PURCHASE_REQUEST);
					// The event reports status 1 with both cache flags set, which keeps
					// updateCache from writing it a second time.
					EntityBackendResponseEvent result = new EntityBackendResponseEvent(1);
					result.setConnectionStatus(mC.getConnectionStatus());
					result.setEntity((PurchaseRequestDTO) purchaseRequest);
					result.setFromCache(true);
					result.setFromSync(true);
					return result;
				}
			} catch (Exception e) {
			}
		}
		// This is the fallback when no cached copy exists, the error is not a network error, or a
		// cache call throws.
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
		PurchaseRequestDTO poDto = (PurchaseRequestDTO)dto;
		// The id and date are written through their string forms, and the boolean flag becomes "Y"
		// or "N".
		sb.append("<purchaseOrderId>").append(poDto.getPurchaseOrderId()).append("</purchaseOrderId>")
			.append("<checkoutFlag>").append( poDto.isCheckoutFlag() ? "Y" : "N").append("</checkoutFlag>")
			.append("<checkoutDate>").append(poDto.getCheckoutDate()).append("</checkoutDate>");
			
		// The URL is passed back through the request context, not through the return value.
		String url = getUrl("/api/device/purchaseRequest/checkout.html");

		requestContext.setUrl(url);
		return sb.toString();
	}

	@Override
	protected int getType() {
		return 1666;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		// A missing or wrongly named child is sent to the cache-or-error path with status 2 and
		// code 16, so isNetworkError decides whether the cached copy is used.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}
		if (!childElement.getName().equals("entity")) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		}

		// The parsed entity is returned with status 1 and this handler's type.
		PurchaseRequestDTO entity = XmlParsingUtil.parsePurchaseRequest(xmlProcessor, childElement);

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
		// Events made by the cache fallback have both flags set, so this condition admits only
		// genuine backend successes.
		if (responseEvent != null
				&& responseEvent.getStatus() == 1
				&& !responseEvent.isFromCache()
				&& !responseEvent.isFromSync()) {
			PurchaseRequestDTO entity = (PurchaseRequestDTO) ((EntityBackendResponseEvent) responseEvent).getEntity();
			try {
				mC.getMobiCacheService().setObject(entity);
			} catch (Exception e) {
			}
		}
	}
}
