/*
 * Requests one estimate by id and parses the single estimate element in the reply into an
 * EstimateDTO, wrapped in an EntityBackendResponseEvent. If the reply element is missing or
 * misnamed, the estimate is looked up in the cache under the QUOTE entity type. An error event is
 * returned only when that lookup finds nothing. updateCache stores whatever entity the event
 * carries.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetEstimateRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String URL_PATH = "/api/device/estiamte/view.html";
	final private static String LOG_TAG = GetEstimateRequestResponseHandler.class.getName();

	@Override
	protected int getType() {
		return 1663;
	}

	@Override
	protected String getRequestElementName() {
		return "extimate";
	}
	
	@Override
	public String getChildElementName() {
		return "estimate";
	}

	/**
	 * The estimate id comes from the id argument, not the dto; id 7 gives the body
	 * <estimateId>7</estimateId>, posted to the fixed URL_PATH.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long estimateId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer xmlBody = new StringBuffer();

		xmlBody.append("<estimateId>").append(estimateId).append("</estimateId>");
		requestContext.setUrl(getUrl(URL_PATH));

		return xmlBody.toString();

	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new EntityBackendResponseEvent(status, errorCode, errorMessage,false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long estimateId,
			BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(estimateId, dto, 2,
					16,
					"childElement is null");
		} 
		
		if (!childElement.getName().equals("estimate")) {
			return getResponseFromCacheOrReturnError(estimateId, dto, 2,
					16,
					"name is not \"wo\"");
		}

		

				// Unlike the null and name checks above, exceptions thrown while parsing are not
				// caught here and propagate to the caller.
				EstimateDTO estimate = XmlParsingUtil.parseEstimate(
						xmlProcessor,childElement);
		

		EntityBackendResponseEvent evt = new EntityBackendResponseEvent(1);
		evt.setType(getType());
		evt.setEntity(estimate);
		return evt;
	}

	/**
	 * Ids of zero or below skip the cache entirely and go straight to the error event, which keeps
	 * the caller's error message.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long estimateId,
			BaseDTO requestDto, int status, int errorCode,
			String errorMessage) {
		EstimateDTO dto = null;
		if(estimateId > 0){
		try {
			// Estimates are cached under the QUOTE entity type, and the cast below assumes the
			// stored object is an EstimateDTO.
			BaseDTO baseDTO = mC.getMobiCacheService().getObject(estimateId, RalmeToEntityType.QUOTE);
			
			if(baseDTO != null){
				dto = (EstimateDTO)baseDTO;
			}
			 
		} catch (Throwable t) {
			Log.e("MobiDebug","jobCosting failed to get from cacheService", t);
		}
		
		}
		

		EntityBackendResponseEvent event;
		if (dto!=null) {
			// The second argument true flags the event as served from the cache.
			event = new EntityBackendResponseEvent(1,true);
			event.setEntity(dto);
		} else {
			event = (EntityBackendResponseEvent) getResponseEvent(status, errorCode,
					errorMessage);
		}
		return event;
	}
	
	/**
	 * The entity is written without checking status or the from-cache flag. Any Throwable,
	 * including one from a missing entity, is logged and ignored.
	 */
	@Override
	protected void updateCache(long estimateId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		
		EntityBackendResponseEvent event = (EntityBackendResponseEvent)responseEvent;
		
		try {
			mC.getMobiCacheService().setObject(
					event.getEntity());
		} catch (Throwable t) {
			Log.e("MobiDebug","jobCosting failed to get from cacheService", t);
		}
	}

}
