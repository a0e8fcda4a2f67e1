/*
 * Fetches the billing history of one work order and turns the <billingList> reply into a list of
 * BalanceSheetItemDTOs inside a ListBackendResponseEvent. The work order id travels only in the
 * URL path, and the request body is empty. Malformed replies are routed to the base handler's
 * getResponseFromCacheOrReturnError rather than returned as errors directly.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.BalanceSheetItemDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class WorkOrderBillingHistoryRequestResponseHandler extends BackendRequestResponseHandler {
	//-----------Constants
	private static final String LOG_TAG = WorkOrderBillingHistoryRequestResponseHandler.class.getName();  	
	
	//-----------BackendRequestResponseHandler class methods
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// workOrderId goes into the URL path, and the request body is empty.
		String url = getUrl("/api/device/workOrder/"+workOrderId+"/billing/list.html");
		requestContext.setUrl(url);
		return "";
	}
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// This error event carries the handler's type, so callers can match the failure to this
		// request.
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}	
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO baseDto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector vectorOfBalanceSheetItemDTO = new Vector();
		
		if(childElement == null) {
			// Both malformed cases pass status 2 and code 16 to getResponseFromCacheOrReturnError,
			// which decides between cached data and an error event.
			return getResponseFromCacheOrReturnError(workOrderId, baseDto, 2, 16, "childElement is null");
		}
		if(!childElement.getName().equals("billingList")) {
			return getResponseFromCacheOrReturnError(workOrderId, baseDto, 2, 16, "name is not \"billingList\"");
		}
		// Only element children named "billing" become items; other nodes are skipped.
		for(int i=0;i<childElement.getChildCount();i++) {
			// 4 is the element node type
			if(childElement.getType(i) == 4) {
				Element element = (Element)childElement.getChild(i);
				if(element != null && element.getName().equals("billing")) {
					BalanceSheetItemDTO dto = new BalanceSheetItemDTO();
					// Every missing attribute defaults to 0; date and itemId are read as longs,
					// the amounts as doubles.
					dto.setDate(xmlProcessor.getAttributeLongValue(element, "date", 0));
					dto.setTypeId(xmlProcessor.getAttributeIntValue(element, "typeId", 0));
					dto.setAmountBilled(xmlProcessor.getAttributeDoubleValue(element, "billed", 0));
					dto.setAmountCredited(xmlProcessor.getAttributeDoubleValue(element, "credit", 0));
					dto.setBalanceAmount(xmlProcessor.getAttributeDoubleValue(element, "balance", 0));
					dto.setBalanceSheetItemId(xmlProcessor.getAttributeLongValue(element, "itemId", 0));
					vectorOfBalanceSheetItemDTO.addElement(dto);
					
				}
			}
		}
		// Status 1 marks success; with no <billing> children the list is empty but the event still
		// succeeds.
		ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);
		event.setList(vectorOfBalanceSheetItemDTO);
		return event;
	}
	
	//-----------RequestResponseHandler class methods
	protected int getType() {
		return 1166;
	}
	
	public String getChildElementName() {
		// This must match the name checked in getResponseFromXml.
		return "billingList";
	}
	
	protected String getRequestElementName() {
		return "woBilling";
	}
}
