/*
 * Fetches full details for a set of work orders named in a MultiIdDTO, sent as a comma-separated
 * woIdList body to a fixed URL. Each "wo" child of the "wolist" response goes through
 * XmlParsingUtil.parseWorkOrder, and null results are dropped. A missing or misnamed root falls
 * back to the cached work order list, read with id 0. updateCache writes the parsed list back
 * through setWorkOrderList. Errors use a WorkOrderBackendResponseEvent while successes use a
 * WorkOrderListBackendResponseEvent, so the fallback holds its result as a plain
 * BackendResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MultiIdDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderDetailsListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetWorkOrderDetailsListRequestResponseHandler.class.getName();
	
	private final static String URL_PATH = "/api/device/workOrder/details/list.html"; 
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> " + "buildRequest");
		
		// dto must be a MultiIdDTO, or the cast fails; a null dto fails at the
		// getCommaSeparatedIdList call. The body wraps that call's result in woIdList.
		MultiIdDTO multiIdDTO = (MultiIdDTO)dto;
		StringBuffer request = new StringBuffer();
		request.append("<woIdList>")
		.append(multiIdDTO.getCommaSeparatedIdList())
		.append("</woIdList>");
		
		requestContext.setUrl(getUrl(URL_PATH));
		
		return request.toString();
	}



	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage){
		return new WorkOrderBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	
	/**
	 * Delegates straight to the base class, with no cache lookup first.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto){		
		return super.processRequestAndResponse(id, dto);
	}
		

	/**
	 * A null or misnamed root is routed to the cache fallback with status 2 and code 16.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO requestDto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		if(childElement == null){
			return getResponseFromCacheOrReturnError(id, requestDto, 2, 16, "childElement is null");
		}
		if(!childElement.getName().equals("wolist")){
			return getResponseFromCacheOrReturnError(id, requestDto, 2, 16, "name is not \"wo\"");
		}
		
		Vector workOrderDetailsList = new Vector();
		
		int childrenAmount = childElement.getChildCount();
		WorkOrderDTO dto;
		
		for(int j=0; j<childrenAmount; j++) {
			// 4 marks an element node
			if(childElement.getType(j) != 4)
				continue;
			
			Element woElement = (Element)childElement.getChild(j);
			
			if(woElement == null){
				continue;
			}
			else if(!woElement.getName().equals("wo")){
				continue;
			}
			
			// parseWorkOrder may return null, and such entries are left out, so the list can be
			// shorter than the number of "wo" elements. Example: three wo elements, one of which
			// parses to null, give a two-entry list with status 1.
			dto  = XmlParsingUtil.parseWorkOrder(woElement, xmlProcessor);
			
			if(dto!=null){
				workOrderDetailsList.addElement(dto);
			}
		}
		
		WorkOrderListBackendResponseEvent responseEvent = new WorkOrderListBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setList(workOrderDetailsList);
		
		return responseEvent;
	}
	
	/**
	 * Reads the cached list with 0L whatever id is passed. Any non-null list, even an empty one,
	 * comes back as a status 1 event built with true. Only a null list, or a read that throws,
	 * produces the error event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		
		Vector woDetailsList = null;
		
		try {
			woDetailsList = mC.getMobiCacheService().getWorkOrderList(0L);
		}
		catch (Exception e) {
			
		}
		
		BackendResponseEvent responseEvent;
		
		if(woDetailsList != null){
			WorkOrderListBackendResponseEvent listEvent = new WorkOrderListBackendResponseEvent(1, true);
			listEvent.setList(woDetailsList);
			responseEvent = listEvent;
		}
		else{
			responseEvent = getResponseEvent(status, errorCode, errorMessage);
		}
		
		return responseEvent;
	}

	/**
	 * The cast requires a WorkOrderListBackendResponseEvent. The two flags passed to
	 * setWorkOrderList are fixed as true and false, and exceptions from the write are ignored.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		WorkOrderListBackendResponseEvent listResponse = (WorkOrderListBackendResponseEvent)responseEvent;
		try {
			mC.getMobiCacheService().setWorkOrderList(listResponse.getList(), true, false);
		} catch (Exception e) {

		}
	}

	public String getChildElementName() {
		return "wolist";
	}
	
	protected String getRequestElementName() {
		return "getWoList";
	}
	
	protected int getType(){
		return 1154;
	}

}
