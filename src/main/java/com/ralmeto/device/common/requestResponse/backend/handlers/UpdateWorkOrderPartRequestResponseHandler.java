/*
 * Sends an edited work order part to the backend and parses the part the backend returns. The body
 * uses the caller's work order id for woId and for the URL, followed by the product, part id,
 * picked, returned and used quantities, status id and XML-encoded serial numbers. A reply element
 * named "workOrderPart" becomes a WorkOrderPartDTO inside a status-1 event. Every failure,
 * including a null or misnamed reply element, yields a WorkOrderPartBackendResponseEvent error,
 * with no offline fallback.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderPartDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderPartBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * @description This handler sends an edited Work Order part to the backend
 */
public class UpdateWorkOrderPartRequestResponseHandler extends
        BackendRequestResponseHandler {
    private static final String LOG_TAG = UpdateWorkOrderPartRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/workOrder/part/edit.html";

    /**
     * Here the trailing long is the work order id. It feeds both woId and the URL path, e.g. 42
     * gives "/api/device/workOrder/42/workOrderPart/edit.html".
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext,
            String tokenId, BaseDTO dto, long workOrderId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        WorkOrderPartDTO workOrderPartDTO = (WorkOrderPartDTO) dto;

        StringBuffer responseHeaderBuffer = new StringBuffer();
        responseHeaderBuffer.append("<woId>");
        responseHeaderBuffer.append(workOrderId);
        responseHeaderBuffer.append("</woId>");
        
        responseHeaderBuffer.append("<pId>");
        responseHeaderBuffer.append(workOrderPartDTO.getProductId());
        responseHeaderBuffer.append("</pId>");

        responseHeaderBuffer.append("<workOrderPartId>");
        responseHeaderBuffer.append(workOrderPartDTO.getWorkOrderPartId());
        responseHeaderBuffer.append("</workOrderPartId>");
        
        // pick up 
        responseHeaderBuffer.append("<qtyPicked>");
        responseHeaderBuffer.append(workOrderPartDTO.getQuantityPickedUp());
        responseHeaderBuffer.append("</qtyPicked>");

        // return to inventory
        responseHeaderBuffer.append("<qtyReturned>");
        responseHeaderBuffer.append(workOrderPartDTO.getQuantityReturned());
        responseHeaderBuffer.append("</qtyReturned>");

        // quantity used
        responseHeaderBuffer.append("<qtyUsed>");
        responseHeaderBuffer.append(workOrderPartDTO.getQuantityUsed());
        responseHeaderBuffer.append("</qtyUsed>");
        
        // status
        responseHeaderBuffer.append("<statusId>");
        responseHeaderBuffer.append(workOrderPartDTO.getWorkOrderPartStatusTypeId());
        responseHeaderBuffer.append("</statusId>");

        // serial numbers
        responseHeaderBuffer.append("<snDelivered>");
        // Serial numbers are the only free-text field and go through xmlEncodeString. The numeric
        // fields are appended as they are.
        responseHeaderBuffer.append(xmlEncodeString(workOrderPartDTO.getSerialNumbers()));
        responseHeaderBuffer.append("</snDelivered>");                
       
        requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/workOrderPart/edit.html"));
        return responseHeaderBuffer.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "editWorkOrderPart";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status,
            int errorCode, String errorMessage) {
        BackendResponseEvent oEvent = new WorkOrderPartBackendResponseEvent(
                getType(), status, errorCode, errorMessage, false);
        return oEvent;
    }

    @Override
    protected int getType() {
        // Uses the same type value as the part-used handler, so events from both handlers carry
        // 2031.
        return 2031;
    }

    @Override
    public String getChildElementName() {
        return "workOrderPart";
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long workOrderId,
            BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        Vector workOrderPartDTOList = new Vector();
        // Malformed replies build the error event directly, with status 2 and code 16, rather than
        // going through getResponseFromCacheOrReturnError.
        if (childElement == null) {
            return new WorkOrderPartBackendResponseEvent(getType(),
                    2,
                    16,
                    "childElement is null", false);
        } else if (!childElement.getName().equals("workOrderPart")) {
            return new WorkOrderPartBackendResponseEvent(getType(),
                    2,
                    16,
                    "name is not \"workOrderPart\"", false);
        }

        WorkOrderPartDTO workOrderPartDTO = XmlParsingUtil
                .parseWorkOrderPart(xmlProcessor, childElement);                    

        // The type is set after construction because this constructor takes only the status.
        BackendResponseEvent oEvent = new WorkOrderPartBackendResponseEvent(1);
        oEvent.setType(getType());
        ((WorkOrderPartBackendResponseEvent) oEvent)
                .setWorkOrderPartDTO(workOrderPartDTO);
        return oEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(
            long workOrderId, BaseDTO dto, int status, int errorCode,
            String errorMessage) {
    	// Network and non-network failures are treated alike: the result is always a plain error
    	// event, and nothing is cached.
    	BackendResponseEvent oEvent = (WorkOrderPartBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);            
        return oEvent;            
    }
      
    @Override
    protected void postProcessing(long workOrderId, BaseDTO dto, BackendResponseEvent responseEvent) {
    	// Delegates unchanged to the superclass.
    	super.postProcessing(workOrderId, dto, responseEvent);
    }

}
