/*
 * Loads one work order's full details. The id goes both into the URL path and into a "woId" body.
 * A "wo" reply element is parsed by XmlParsingUtil.parseWorkOrder into a status 1
 * WorkOrderBackendResponseEvent. If the element is missing or misnamed,
 * getResponseFromCacheOrReturnError returns the cached copy of that work order when one exists,
 * otherwise an error event. updateCache flags the work order as detailed and stores it.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetWorkOrderRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetWorkOrderRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/workOrder/view.html";

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer requestBuffer = new StringBuffer();

		requestBuffer.append("<woId>")
					.append(workOrderId)
					.append("</woId>");
		
		// For workOrderId 42 the URL path is "/api/device/workOrder/42/view.html" and the body is
		// "<woId>42</woId>".
		requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/view.html"));
				
		return requestBuffer.toString();
		
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new WorkOrderBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	public MobiEvent processRequestAndResponse(long workOrderId, BaseDTO dto) {
		// Delegates unchanged to the base class; it adds no behaviour of its own.
		return super.processRequestAndResponse(workOrderId, dto);
	}
	
	
	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		
		if (childElement == null) {
			// Both failure cases pass status 2 and code 16, which are used only if the cache has
			// no copy.
			return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "childElement is null");
		} else if (!childElement.getName().equals("wo")) {
			return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "name is not \"wo\"");
		} else {
			
			WorkOrderDTO workOrderDTO =	XmlParsingUtil.parseWorkOrder(childElement, xmlProcessor);

			WorkOrderBackendResponseEvent event = new WorkOrderBackendResponseEvent(1);
			event.setType(getType());
			event.setWorkOrder(workOrderDTO);
			
			return event;
		}
	
	}

	protected BackendResponseEvent getResponseFromCacheOrReturnError(long workOrderId, BaseDTO dto, int status, int errorCode, String errorMessage) {

		WorkOrderDTO workOrderDTO = null;
		try {
			// Any exception from the cache lookup leaves workOrderDTO null, so the method falls
			// through to the error event.
			workOrderDTO = mC.getMobiCacheService().getWorkOrder(workOrderId);
		} catch (Exception e) {}

		WorkOrderBackendResponseEvent workOrderEvent;
		if (workOrderDTO != null) {
			// A cached work order is wrapped as status 1 with true as the second constructor
			// argument; setType is not called on this path.
			workOrderEvent = new WorkOrderBackendResponseEvent(1, true);
			workOrderEvent.setWorkOrder(workOrderDTO);
		} else {
			// This cast holds because getResponseEvent in this class always builds a
			// WorkOrderBackendResponseEvent.
			workOrderEvent = (WorkOrderBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}

		return workOrderEvent;
	}
	
	@Override
	protected void updateCache(long workOrderId, BaseDTO dto, BackendResponseEvent responseEvent) {
		
		// The cast sits outside the try. Inside it, a null work order or a failing cache write
		// throws and is ignored, leaving the cache unchanged.
		WorkOrderBackendResponseEvent workOrderEvent = (WorkOrderBackendResponseEvent)responseEvent;
		/* Save to cache */
		try {
			// The stored copy carries details set to true. There is no status check, so it runs
			// for whatever event it is given.
			workOrderEvent.getWorkOrder().setDetails(true);
			mC.getMobiCacheService().setWorkOrder(workOrderEvent.getWorkOrder());
		} catch (Exception e) {
		}

	}

	public String getChildElementName() {
		return "wo";
	}

	protected String getRequestElementName() {
		return "getwo";
	}

	protected int getType() {
		return 1154;
	}

}
