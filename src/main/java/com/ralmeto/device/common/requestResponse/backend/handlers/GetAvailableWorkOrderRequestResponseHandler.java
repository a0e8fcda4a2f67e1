/*
 * Fetches one available work order by id, parses the "wo" reply into a WorkOrderDTO and mirrors it
 * in the cache service. buildSubRequest puts the id in both the body and the URL path.
 * getResponseFromXml parses the reply and calls getDefaultFilledFormList on the result, and
 * updateCache stores a non-null work order with updateAvailableWorkOrder. When the reply is
 * unusable, getResponseFromCacheOrReturnError looks up the same id with getAvailableWorkOrder.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetAvailableWorkOrderRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String URL_PATH = "/api/device/available/workOrder/view.html";
	private static final String LOG_TAG = GetAvailableWorkOrderRequestResponseHandler.class.getName();

	@Override
	public String getChildElementName() {
		return "wo";
	}

	@Override
	protected String getRequestElementName() {
		return "getwo";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer xml	=	new StringBuffer();

		// For workOrderId 42 the body is "<woId>42</woId>" and the URL path ends in
		// "/available/workOrder/42/view.html".
		xml.append("<woId>").append(workOrderId).append("</woId>");
		// The path is built from workOrderId here, so the body and the URL always name the same order.
		requestContext.setUrl(getUrl("/api/device/available/workOrder/"+workOrderId+"/view.html"));

		return xml.toString();
	}


	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new WorkOrderBackendResponseEvent(getType(), status, errorCode, errorMessage,false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		WorkOrderBackendResponseEvent response = null;
		WorkOrderDTO workOrderDTO = null;

		// Missing or misnamed reply elements fall back to the cached copy of this work order,
		// keyed by the same workOrderId.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "childElement is null");
		}

		if (!childElement.getName().equals("wo")) {
			return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "name is not \"wo\"");
		}
		// The response event is built even if parseWorkOrder returns null; the null check below
		// only guards the getDefaultFilledFormList call.
		workOrderDTO =	XmlParsingUtil.parseWorkOrder(childElement, xmlProcessor);

		response = new WorkOrderBackendResponseEvent(1);
		response.setType(getType());
		response.setWorkOrder(workOrderDTO);

	 if(workOrderDTO != null) {
		workOrderDTO.getDefaultFilledFormList();
	 }

		return response;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long workOrderId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		WorkOrderDTO workOrderDTO = null;
		WorkOrderBackendResponseEvent response = null;
		try{
			// A cache exception is swallowed and treated as a miss, so the caller gets the error
			// event with the status, code and message passed in.
			workOrderDTO = mC.getMobiCacheService().getAvailableWorkOrder(workOrderId);
		}catch (Exception e) {
		}

		if(workOrderDTO != null) {
			if(workOrderDTO != null) {
				workOrderDTO.getDefaultFilledFormList();
			}
			// A cache hit gets the same getDefaultFilledFormList call as a parsed reply before it
			// is wrapped with status 1 and true as the second argument.
			response = new WorkOrderBackendResponseEvent(1, true);
			response.setWorkOrder(workOrderDTO);
		} else {
			response = (WorkOrderBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return response;
	}

	@Override
	protected void updateCache(long workOrderId, BaseDTO dto, BackendResponseEvent responseEvent) {
			WorkOrderBackendResponseEvent response = (WorkOrderBackendResponseEvent) responseEvent ;
			// A null event or a null work order skips the cache write, and exceptions from
			// updateAvailableWorkOrder are swallowed so they never reach the caller.
			if(response != null) {
				try {
					if(response.getWorkOrder() != null) {
						mC.getMobiCacheService().updateAvailableWorkOrder(response.getWorkOrder());
					}
				}catch (Exception e) {
				}
			}
	}

	@Override
	protected int getType() {
		return 1154;
	}


}
