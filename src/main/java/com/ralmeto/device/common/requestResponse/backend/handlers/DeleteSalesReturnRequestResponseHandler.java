/*
 * Deletes a sales return through the v2 delete path, always removing the cached copy first.
 * processRequestAndResponse sends a request only for a return with a positive id. A local-only
 * return, or a cache removal that throws, gets an immediate status-1 event of type 1629. When the
 * backend call fails with a network error, getResponseFromCacheOrReturnError removes the cached
 * return once more, then builds a plain BackendResponseEvent from the status, code and message.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteSalesReturnRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG =
            DeleteSalesReturnRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/salesReturn/v2/delete.html";

    /**
     * The dto must be a SalesOrderReturnDTO. Only its return id goes into the body, and the
     * request context receives the v2 URL.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");


        SalesOrderReturnDTO salesReturn = (SalesOrderReturnDTO) dto;

        StringBuffer sb = new StringBuffer();

        sb.append("<salesReturnId>").append(salesReturn.getSalesOrderReturnId()).append(
                "</salesReturnId>");


        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        BackendResponseEvent rsp =
                new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        return rsp;
    }

    /**
     * Example: a return with id 0 exists only locally, so removing it from the cache completes the
     * delete with status 1. With id 88 the inherited cycle also contacts the backend.
     */
    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {

        SalesOrderReturnDTO salesReturn = (SalesOrderReturnDTO) dto;
        try {
            mC.getMobiCacheService().removeSalesOrderReturn(salesReturn, true);
        } catch (Exception e) {
            return new BackendResponseEvent(getType(), 1, 0, null, false);
        }
        // Only returns already known to the backend need a delete request
        if (salesReturn.getSalesOrderReturnId() > 0) {
            return super.processRequestAndResponse(id, dto);
        } else {
            return new BackendResponseEvent(getType(), 1, 0, null, false);
        }
    }

    @Override
    protected String getRequestElementName() {
        return "salesOrder";
    }

    @Override
    protected int getType() {
        return 1629;
    }

    /**
     * The second removal happens only for a non-null dto whose status is not 1 and whose error
     * code passes isNetworkError. Every other outcome goes unchanged to getResponseEvent.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto,
            int status, int errorCode, String errorMessage) {
        SalesOrderReturnDTO salesReturn = (SalesOrderReturnDTO) dto;
        if (salesReturn != null && status != 1
                && isNetworkError(errorCode)) {
            try {
                mC.getMobiCacheService().removeSalesOrderReturn(salesReturn, true);
            } catch (Exception e) {
                return new BackendResponseEvent(getType(), 1, 0, null, false);
            }
        }
        return getResponseEvent(status, errorCode, errorMessage);
    }

    @Override
    public String getChildElementName() {
        return "salesReturn";
    }

}
