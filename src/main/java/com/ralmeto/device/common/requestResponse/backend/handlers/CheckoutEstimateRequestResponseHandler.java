/*
 * Sends an estimate checkout request and keeps a local copy consistent when the network fails.
 * buildSubRequest writes the estimate id and a Y/N checkout flag. getResponseFromXml parses the
 * "entity" element into an EstimateDTO inside an EntityBackendResponseEvent. On a network error,
 * getResponseFromCacheOrReturnError marks the cached estimate as checked out and pending sync, and
 * returns it as a successful event built from the cache. updateCache stores only estimates that
 * really came from the server.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class CheckoutEstimateRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG =
			CheckoutEstimateRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer buffer = new StringBuffer();
		
		EstimateDTO estimateDTO = (EstimateDTO)dto;
		
		buffer.append("<")
			.append("estimateId")
			.append(">")
			.append(estimateDTO.getEstimateId())
			.append("</")
			.append("estimateId")
			.append(">");

		// The boolean checkout state is sent as "Y" or "N".
		buffer.append("<")
			.append("checkoutFlag")
			.append(">")
			.append(estimateDTO.isCheckout() ? "Y" : "N")
			.append("</")
			.append("checkoutFlag")
			.append(">");
		
		String url = getUrl("/api/device/estimate/checkout.html");
		
		requestContext.setUrl(url);
		
		return buffer.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
	            GlobalXmlBackendResponseProcessor xmlProcessor,
	            Element childElement) {
		// A missing or wrongly named element goes through the override below, so a network error
		// code can still produce a cached result.
		if (childElement == null) {
			BackendResponseEvent event = getResponseFromCacheOrReturnError(id, dto,
					2,
		                16,
		                "childElement is null");
	    	
	    	return event;
	    }
	    
	    if (!childElement.getName().equals(getChildElementName())) {
	    	BackendResponseEvent event = getResponseFromCacheOrReturnError(id, dto,
				    2,
				    16,
	                "name is not \"wo\"");
	    	
	    	return event;
	    }

		// A parsed estimate is wrapped as the entity of a status 1 event that carries this
		// handler's type.
		EstimateDTO estimateDTO = XmlParsingUtil.parseEstimate(xmlProcessor,
                childElement);
		EntityBackendResponseEvent event =
			new EntityBackendResponseEvent(1);
		event.setType(getType());
		event.setEntity(estimateDTO);
		
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(
			int status,
			int errorCode,
			String errorMessage) {
		return new EntityBackendResponseEvent(status, errorCode,
				errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto,
		int status, int errorCode, String errorMessage) {
		
		EstimateDTO estimateDTO = (EstimateDTO)dto;
		
		// The cache fallback is used only when there is a DTO, the status is not 1, and
		// isNetworkError accepts the error code. Otherwise a plain error event is returned.
		if (estimateDTO != null && status != 1 &&
			isNetworkError(errorCode)) {
			// The request DTO is marked as needing sync even when the cache lookup below fails.
			estimateDTO.setNeedToSync(true);
			
			try {
				// The estimate is looked up in the cache by id. If it is not found, or the lookup
				// throws, the method falls through to the plain error event.
				EstimateDTO estimateFromDb = mC.getMobiCacheService().getEstimate(estimateDTO.getEstimateId());
				
				if (estimateFromDb != null) {
					// The cached copy is marked as checked out and pending sync, then written back
					// as an ESTIMATE entity.
					estimateFromDb.setCheckout(true);
					estimateFromDb.setNeedToSync(true);
					mC.getMobiCacheService().setEntity(estimateFromDb, EntityType.ESTIMATE);
					
					// The event gets status 1 and is flagged fromCache and fromSync, so
					// updateCache will skip it.
					EntityBackendResponseEvent event = 
						new EntityBackendResponseEvent(1);
					event.setConnectionStatus(mC.getConnectionStatus());
					event.setEntity(estimateFromDb);
					event.setFromCache(true);
					event.setFromSync(true);
					
					return event;
				}
			} catch (Exception e) {
				//nothing
			}
		}
		
		EntityBackendResponseEvent event = (EntityBackendResponseEvent)getResponseEvent(status,
				errorCode, errorMessage);
		
		return event;
	}
	
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		
		// Only status 1 events that are neither fromCache nor fromSync are saved. This keeps the
		// offline copy stored above from being written again.
		boolean okAndNotFromCache = responseEvent != null && responseEvent.getStatus() ==
			1 && !responseEvent.isFromCache() && !responseEvent.isFromSync();
		
		if (okAndNotFromCache) {
			EntityBackendResponseEvent entityEvent = (EntityBackendResponseEvent) responseEvent;
			EstimateDTO estimateDTO = (EstimateDTO) entityEvent.getEntity();
			
			try {
				mC.getMobiCacheService().setEstimate(estimateDTO);
			} catch (Exception e) {
				//nothing
			}
		}
	}
	
	@Override
	public String getChildElementName() {
		return "entity";
	}

	@Override
	protected String getRequestElementName() {
		return "checkoutEstimate";
	}
	
	@Override
	protected int getType() {
		return 1666;
	}
}
