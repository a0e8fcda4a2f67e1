/*
 * Fetches one sales order return by id, answering id 0 from the cache service's current sales
 * order return instead of the server. Other ids go to the base handler's
 * processRequestAndResponse, with buildSubRequest supplying the request body and URL and
 * getResponseFromXml turning the salesReturn element into a SalesOrderReturnBackendResponseEvent.
 * Every error path here ends in getResponseFromCacheOrReturnError, which only wraps the status,
 * code and message through getResponseEvent, so no cached copy is looked up.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetSalesOrderReturnRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesOrderReturnRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/salesReturn/view.html";


    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long salesReturnId) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer buf = new StringBuffer();
        // salesReturnId is sent in the body. Id 0 never gets here, because
        // processRequestAndResponse answers it locally.
        buf.append("<salesReturnId>").append(salesReturnId).append("</salesReturnId>");

        // The view endpoint path is turned into a full URL by getUrl and stored on the request
        // context; the returned string is only the body fragment.
        String requestTag = "/api/device/salesReturn/view.html";
        String url = getUrl(requestTag);
        requestContext.setUrl(url);

        return buf.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // This is the single factory for error events in this handler;
        // getResponseFromCacheOrReturnError casts its result back to
        // SalesOrderReturnBackendResponseEvent.
        return new SalesOrderReturnBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long salesReturnId, BaseDTO dto) {
        // Id 0 stands for the current sales order return held by the cache service and never
        // reaches the server. If none is current, the caller gets an event with status 2, error
        // code 0 and the message "No Pending Sales Order".
        if (salesReturnId == 0) {
            SalesOrderReturnDTO wo = mC.getMobiCacheService().getCurrentSalesOrderReturn();
            if (wo != null) {
                SalesOrderReturnBackendResponseEvent resp = new SalesOrderReturnBackendResponseEvent(1);

                // The handler type from getType is stamped on the event, matching the events built
                // by getResponseFromXml.
                resp.setType(getType());
                resp.setSalesOrderReturn(wo);
                return resp;
            } else {
                return getResponseFromCacheOrReturnError(salesReturnId, dto, 2, 0, "No Pending Sales Order");
            }
        } else {
            return super.processRequestAndResponse(salesReturnId, dto);
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long salesReturnId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        // A missing element and a wrongly named one are both reported as status 2 with error code
        // 16 instead of being parsed.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(salesReturnId, dto, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals("salesReturn")) {
            return getResponseFromCacheOrReturnError(salesReturnId, dto, 2, 16, "name is not \"wo\"");
        }
        // XmlParsingUtil reads the element's fields; this method only checks the element and wraps
        // the parsed DTO.
        SalesOrderReturnDTO salesReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
        SalesOrderReturnBackendResponseEvent resp = new SalesOrderReturnBackendResponseEvent(1);

        resp.setType(getType());
        resp.setSalesOrderReturn(salesReturn);

        return resp;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long salesReturnId, BaseDTO dto, int status, int errorCode, String errorMessage) {
        // The id and dto are ignored, so every error reaches the caller as given, with no cache
        // fallback.
        return (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }


    @Override
    protected void updateCache(long salesReturnId, BaseDTO dto, BackendResponseEvent responseEvent) {
        // Nothing is written to the cache here, so returns fetched by id are not stored by this
        // handler.
        SalesOrderReturnBackendResponseEvent resp = (SalesOrderReturnBackendResponseEvent) responseEvent;
    }


    @Override
    public String getChildElementName() {
        // Both the expected response child element and the request element are named salesReturn.
        return "salesReturn";
    }

    @Override
    protected String getRequestElementName() {
        return "salesReturn";
    }

    @Override
    protected int getType() {
        // This is the same type value that GetSalesReturnRequestResponseHandler returns.
        return 1655;
    }

}
