/*
 * Deletes an estimate by dropping it from the local cache first and then, for a positive estimate
 * id, sending that id to the fixed delete URL. processRequestAndResponse enforces this order and
 * calls the inherited request flow only when the id is above zero.
 * getResponseFromCacheOrReturnError repeats the cache removal on a status other than 1 with a
 * network error code, then returns the plain BackendResponseEvent from getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteEstimateRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String URL_PATH = "/api/device/estimate/delete.html";

    private static final String LOG_TAG = DeleteEstimateRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        EstimateDTO estimateDTO = (EstimateDTO) dto;

        sb.append("<estimateId>");
        sb.append(estimateDTO.getEstimateId());
        sb.append("</estimateId>");

        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    /**
     * The cache removal runs first and unconditionally, so the estimate disappears locally even if
     * the later request fails. A removal exception returns a status 1, code 0 event without
     * calling the inherited flow.
     */
    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
        EstimateDTO estimateDTO = (EstimateDTO) dto;

        try {
            mC.getMobiCacheService().removeObject(estimateDTO);
        } catch (Exception e) {
            return new BackendResponseEvent(getType(), 1, 0, null, false);
        }
        // An estimate id of 0 or less, e.g. 0, is treated as done once the cache removal succeeds,
        // and no request is made.
        if (estimateDTO.getEstimateId() > 0) {
            return super.processRequestAndResponse(id, dto);
        } else {
            return new BackendResponseEvent(getType(), 1, 0, null, false);
        }
    }

    /**
     * A null dto, or any other status and code pair, skips the removal. A removal exception
     * returns the same status 1, code 0 event as processRequestAndResponse.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
                                                                     int errorCode, String errorMessage) {

        EstimateDTO estimateDTO = (EstimateDTO) dto;

        if (estimateDTO != null && status != 1 && isNetworkError(errorCode)) {
            try {
                mC.getMobiCacheService().removeObject(estimateDTO);
            } catch (Exception e) {
                return new BackendResponseEvent(getType(), 1, 0, null, false);
            }
        }
        return getResponseEvent(status, errorCode, errorMessage);
    }

    @Override
    public String getChildElementName() {
        return "estimate";
    }

    @Override
    protected String getRequestElementName() {
        return "estimate";
    }

    @Override
    protected int getType() {
        return 1660;
    }
}
