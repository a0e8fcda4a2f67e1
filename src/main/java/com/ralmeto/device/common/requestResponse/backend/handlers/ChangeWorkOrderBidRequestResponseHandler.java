/*
 * Sends a change to the bid status and bid price of a work order, then reads the work order the
 * server returns. buildSubRequest writes woId, bidStatusTypeId and bidPrice and points the request
 * at the changeBidStatus URL. getResponseFromXml parses the "wo" element into a WorkOrderDTO
 * inside a WorkOrderBackendResponseEvent, and updateCache stores that work order as an available
 * work order in the local cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class ChangeWorkOrderBidRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = ChangeWorkOrderBidRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/workOrder/changeBidStatus.html";
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// The DTO must be an AvailableWorkOrderDTO, or this cast throws.
		AvailableWorkOrderDTO availableWorkOrder = (AvailableWorkOrderDTO)dto;

		StringBuffer buffer = new StringBuffer();
		
		// The work order id comes from workOrderId, not from the DTO.
		buffer.append("<")
			.append("woId")
			.append(">")
			.append(workOrderId)
			.append("</")
			.append("woId")
			.append(">");
		
		// The bid status id and the bid price are appended as the DTO returns them, with no XML
		// encoding.
		buffer.append("<")
			.append("bidStatusTypeId")
			.append(">")
			.append(availableWorkOrder.getBidStatusTypeId())
			.append("</")
			.append("bidStatusTypeId")
			.append(">");
		
		buffer.append("<")
			.append("bidPrice")
			.append(">")
			.append(availableWorkOrder.getContractorBid())
			.append("</")
			.append("bidPrice")
			.append(">");
		
		String url = getUrl(URL_PATH);
		
		requestContext.setUrl(url);
		
		return buffer.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto,
	            GlobalXmlBackendResponseProcessor xmlProcessor,
	            Element childElement) {
		// A missing element, or one not named "wo", is handed to the inherited
		// getResponseFromCacheOrReturnError with status 2 and code 16.
		if (childElement == null) {
			BackendResponseEvent event = getResponseFromCacheOrReturnError(workOrderId, dto,
					2,
		                16,
		                "childElement is null");
	    	
	    	return event;
	    }
	    
	    if (!childElement.getName().equals(getChildElementName())) {
	    	BackendResponseEvent event = getResponseFromCacheOrReturnError(workOrderId, dto,
				    2,
				    16,
	                "name is not \"wo\"");
	    	
	    	return event;
	    }
		
		// XmlParsingUtil builds the work order from the element. The event is given this handler's
		// type, 2030, which getResponseEvent also passes for error events.
		WorkOrderDTO workOrderDTO = XmlParsingUtil.parseWorkOrder(childElement, xmlProcessor);
		WorkOrderBackendResponseEvent event =
			new WorkOrderBackendResponseEvent(1);
		event.setType(getType());
		event.setWorkOrder(workOrderDTO);
		
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(
			int status,
			int errorCode,
			String errorMessage) {
		return new WorkOrderBackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}
	
	@Override
	protected void updateCache(long workOrderId, BaseDTO dto, BackendResponseEvent responseEvent) {
		
		// The cast assumes every event passed in is a WorkOrderBackendResponseEvent, which is the
		// only event type this class creates.
		WorkOrderBackendResponseEvent woEvent = (WorkOrderBackendResponseEvent) responseEvent;
		
		try {
			WorkOrderDTO workOrderDTO = woEvent.getWorkOrder();
			
			// The cache is updated only when the event holds a work order. Any exception is
			// swallowed, so a cache failure never changes the result sent back.
			if (workOrderDTO != null) {
				mC.getMobiCacheService().updateAvailableWorkOrder(workOrderDTO);
			}
		} catch (Exception e) {
			//nothing
		}
	}
	
	@Override
	public String getChildElementName() {
		return "wo";
	}

	@Override
	protected String getRequestElementName() {
		return "changeWoBidStatus";
	}
	
	@Override
	protected int getType() {
		return 2030;
	}
}
