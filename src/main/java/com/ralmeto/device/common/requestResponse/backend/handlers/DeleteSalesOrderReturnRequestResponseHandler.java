/*
 * Deletes a sales order return, first from the local cache and then on the backend.
 * processRequestAndResponse removes the cached return and enters the inherited request cycle only
 * when the return already has a positive id. In every other case, including a removal that throws,
 * it answers at once with a status-1 event of type 1629. When the call fails with a network error,
 * getResponseFromCacheOrReturnError repeats the cache removal before wrapping the outcome in a
 * plain BackendResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteSalesOrderReturnRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG =
            DeleteSalesOrderReturnRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/salesReturn/delete.html";

    /**
     * The dto must be a SalesOrderReturnDTO or the cast throws. The body holds only the
     * salesReturnId element, and the target URL is set on the request context as a side effect.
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
     * For example, a return with id 0 is dropped from the cache and answered with status 1 without
     * any network call. A return with id 57 is dropped and then also sent to the backend.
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
     * A null dto, a status of 1, or an error code that isNetworkError rejects each skip the second
     * removal and go straight to getResponseEvent.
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
