/*
 * Sends a work order's changed assignment to the backend and turns the reply into a work order
 * event. The request body always carries woId; the assignee, start time, end time and
 * replaceActivityId are added only when the DTO holds a new activity. A reply element named "wo"
 * is parsed into a WorkOrderDTO, and updateCache then clears that work order's sync flag and
 * writes it to the cache. On a failing status with a network error code, the submitted work order
 * is instead flagged for sync, stored, and returned as a cached result.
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

/**
 * @description This handler sends a Work Order's new assignment to the backend and updates the cache
 */
public class UpdateWorkOrderAssignmentRequestResponseHandler extends
        BackendRequestResponseHandler {
    private static final String LOG_TAG = UpdateWorkOrderAssignmentRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/workOrder/editAssignment.html";

    /**
     * Returns only the inner element fragment and, as a side effect, sets the request URL on
     * requestContext. The id parameter is never read.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext,
    		String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        WorkOrderDTO workOrderDTO = (WorkOrderDTO) dto;

        StringBuffer responseHeaderBuffer = new StringBuffer();
        responseHeaderBuffer.append("<woId>");
        responseHeaderBuffer.append(workOrderDTO.getWorkOrderId());
        responseHeaderBuffer.append("</woId>");
        
        // With no new activity the body is only the woId element, e.g. work order 42 gives
        // "<woId>42</woId>".
        if (workOrderDTO.getNewActivityDTO() != null) {
	        responseHeaderBuffer.append("<assignedTo>");
	        responseHeaderBuffer.append(workOrderDTO.getNewActivityDTO().getUserIdListString());
	        responseHeaderBuffer.append("</assignedTo>"); 
	        responseHeaderBuffer.append("<startTime>");
	        responseHeaderBuffer.append(workOrderDTO.getNewActivityDTO().getStartTime());
	        responseHeaderBuffer.append("</startTime>"); 
	        responseHeaderBuffer.append("<endTime>");
	        responseHeaderBuffer.append(workOrderDTO.getNewActivityDTO().getEndTime());
	        responseHeaderBuffer.append("</endTime>");
	        responseHeaderBuffer.append("<replaceActivityId>");
	        responseHeaderBuffer.append(workOrderDTO.getNewActivityDTO().getActivityId());
	        responseHeaderBuffer.append("</replaceActivityId>");
        }
                
        // The URL takes the work order id from the DTO, like the woId element in the body (the
        // caller passes 0 as the id).
        requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderDTO.getWorkOrderId() + "/editAssignment.html"));
        return responseHeaderBuffer.toString();
    }

    /**
     * Delegates unchanged to the superclass.
     */
    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
        return super.processRequestAndResponse(id, dto);
    }

    @Override
    protected String getRequestElementName() {
        return "updateWoAssignment";
    }

    /**
     * Failure events carry this handler's type, the status, code and message, and false as the
     * final constructor flag.
     */
    @Override
    protected BackendResponseEvent getResponseEvent(int status,
            int errorCode, String errorMessage) {
    	BackendResponseEvent oEvent = new WorkOrderBackendResponseEvent(
                getType(), status, errorCode, errorMessage, false);
        return oEvent;
    }

    @Override
    protected int getType() {
        return 1151;
    }

    @Override
    public String getChildElementName() {
        return "wo";
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id,
            BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        // A missing or misnamed child element goes through the same cache-or-error decision as a
        // network failure, using status 2 and code 16.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto,
                    2,
                    16,
                    "childElement is null");
        } else if (!childElement.getName().equals("wo")) {
            return getResponseFromCacheOrReturnError(id, dto,
                    2,
                    16,
                    "name is not \"wo\"");
        }

        WorkOrderDTO updatedWorkOrderDTO = XmlParsingUtil.parseWorkOrder(
        		childElement, xmlProcessor);

        // This constructor takes only the status (1 here), so the type has to be set separately
        // before the parsed work order is attached.
        BackendResponseEvent oEvent = new WorkOrderBackendResponseEvent(1);
        oEvent.setType(getType());
        ((WorkOrderBackendResponseEvent)oEvent).setWorkOrder(updatedWorkOrderDTO);

        return oEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(
            long id, BaseDTO dto, int status, int errorCode,
            String errorMessage) {
    	WorkOrderDTO workOrderDTO = (WorkOrderDTO) dto;
        // Falls back to the cache only when all three hold: a non-null DTO, a status other than 1,
        // and isNetworkError(errorCode). Otherwise the plain error event below is returned.
        if (workOrderDTO != null && status != 1 && isNetworkError(errorCode)) {
            // The sync flag is set on the submitted DTO before the cache write, so it stays set on
            // that object even if the write throws and the error event is returned.
            workOrderDTO.setNeedToSync(true);
            try {
                    mC.getMobiCacheService().setWorkOrder(workOrderDTO);
                    WorkOrderBackendResponseEvent oEvent = new WorkOrderBackendResponseEvent(1);
                    oEvent.setConnectionStatus(mC.getConnectionStatus());
                    oEvent.setWorkOrder(workOrderDTO);
                    // The cached result is marked both fromCache and fromSync and carries the
                    // submitted DTO itself.
                    oEvent.setFromCache(true);
                    oEvent.setFromSync(true);
                    return oEvent;
            } catch (Exception e) {
            }
        }
        BackendResponseEvent oEvent = (WorkOrderBackendResponseEvent) getResponseEvent(status, errorCode,
                errorMessage);
        return oEvent;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
    	// The cast sits outside the try, so responseEvent must be a WorkOrderBackendResponseEvent.
    	// The work order written comes from the event, not the submitted DTO, and a null work
    	// order leaves the cache untouched.
    	WorkOrderBackendResponseEvent oEvent = (WorkOrderBackendResponseEvent) responseEvent;
        try {
        	WorkOrderDTO workOrderDTO = oEvent.getWorkOrder();
        	if(workOrderDTO != null){
                workOrderDTO.setNeedToSync(false);
                mC.getMobiCacheService().updateWorkOrder(workOrderDTO);
        	}
        } catch (Exception e) {

        }
    }
}
