/*
 * Builds the request that marks a piece of equipment on a work order as resolved, and supplies the
 * error event type for it. The equipment id and the resolution text go in the body; the work order
 * id goes only in the URL. Errors produce a plain BackendResponseEvent stamped with getType. Only
 * the request and the error event are defined in this class.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EquipmentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class ResolveWorkOrderEquipmentRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = ResolveWorkOrderEquipmentRequestResponseHandler.class.getName();
    /**
     * workOrderId goes only into the URL path; the body carries the equipment id and the resolution
     * text. For example, workOrderId 42 gives /api/device/workOrder/42/equipment/resolve.html.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long workOrderId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        StringBuffer rd = new StringBuffer();
        // The caller must pass an EquipmentDTO; any other BaseDTO throws a ClassCastException
        // here.
        EquipmentDTO dto = (EquipmentDTO)requestDto;
        
        rd.append("<equipId>");
        rd.append(dto.getEquipmentId());
        rd.append("</equipId>");
        
        rd.append("<resolution>");
        // The resolution is free text, so it is passed through xmlEncodeString before being placed
        // between the tags; the numeric equipment id is appended as is.
        rd.append(xmlEncodeString(dto.getResolution()));
        rd.append("</resolution>");
        
        requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/equipment/resolve.html"));

        return rd.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "resolve";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // The base BackendResponseEvent is used because no parsed object is carried back to the
        // caller for this request.
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected int getType() {
        return 1157;
    }
}
