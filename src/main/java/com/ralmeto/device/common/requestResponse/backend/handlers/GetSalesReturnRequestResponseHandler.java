/*
 * Fetches a sales return by id through the v2 view endpoint, using the device's cache both as a
 * fallback and as a store. Id 0 is answered from the cache service's current sales order return.
 * Other ids go to the base handler, which uses buildSubRequest for the body and URL and
 * getResponseFromXml to parse the salesReturn element. On failure,
 * getResponseFromCacheOrReturnError looks the id up in the cache, and updateCache saves only
 * responses that are not from the cache and have status 1.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

// Get sales return from server or cache
public class GetSalesReturnRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesReturnRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/salesReturn/v2/view.html";


    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long salesReturnId) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer buf = new StringBuffer();
        // salesReturnId is sent in the body. Id 0 never gets here, because
        // processRequestAndResponse answers it locally.
        buf.append("<salesReturnId>").append(salesReturnId).append("</salesReturnId>");

        // The v2 path is turned into a full URL by getUrl and stored on the context; the returned
        // string is only the body fragment.
        String requestTag = URL_PATH;
        String url = getUrl(requestTag);
        requestContext.setUrl(url);

        return buf.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new SalesOrderReturnBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long salesReturnId, BaseDTO dto) {
        // When no current return exists, the error branch still calls
        // getResponseFromCacheOrReturnError. That method looks up id 0 in the cache before falling
        // back to status 2 with error code 0.
        if (salesReturnId == 0) {
            SalesOrderReturnDTO wo = mC.getMobiCacheService().getCurrentSalesOrderReturn();
            if (wo != null) {
                SalesOrderReturnBackendResponseEvent resp = new SalesOrderReturnBackendResponseEvent(1);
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

        if (childElement == null) {
            // Both malformed cases fall back to the cached return for this id when one exists.
            return getResponseFromCacheOrReturnError(salesReturnId, dto, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals("salesReturn")) {
            return getResponseFromCacheOrReturnError(salesReturnId, dto, 2, 16, "name is not \"wo\"");
        }
        SalesOrderReturnDTO wo = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
        SalesOrderReturnBackendResponseEvent resp = new SalesOrderReturnBackendResponseEvent(1);

        resp.setType(getType());
        resp.setSalesOrderReturn(wo);

        return resp;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long salesReturnId, BaseDTO dto, int status, int errorCode, String errorDescription) {

        // Any Throwable from the cache lookup is caught, so a failed read still ends in an event.
        // The error description becomes "Cache failed " followed by the exception message and the
        // original description.
        SalesOrderReturnDTO wo = null;
        try {
            wo = mC.getMobiCacheService().getSalesReturn(salesReturnId);
        } catch (Throwable t) {
            errorDescription = "Cache failed " + t.getLocalizedMessage() + errorDescription;
            Log.e("MobiDebug", "Failed to get salesReturn ", t);
        }

        SalesOrderReturnBackendResponseEvent resp;
        if (wo != null) {
            // The second argument is true here and false in getResponseEvent; updateCache skips
            // events whose isFromCache is true.
            resp = new SalesOrderReturnBackendResponseEvent(1, true);
            resp.setSalesOrderReturn(wo);

        } else {
            // With no cached copy, the result is an error event carrying the caller's status and
            // code, plus any cache-failure text.
            resp = (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, errorCode, errorDescription);
        }

        return resp;
    }


    @Override
    protected void updateCache(long salesReturnId, BaseDTO dto, BackendResponseEvent responseEvent) {
        SalesOrderReturnBackendResponseEvent resp = (SalesOrderReturnBackendResponseEvent) responseEvent;
        // Error events and cached answers are left alone; only a fresh event with status 1 is
        // saved.
        if (!resp.isFromCache() && resp.getStatus() == 1) {
            //update cache
            try {
                // Save failures are logged and swallowed, so they never change the response event.
                mC.getMobiCacheService().saveSalesOrderReturn(resp.getSalesOrderReturn());
            } catch (Throwable t) {
                Log.e("MobiDebug", "Failed to save salesReturn ", t);
            }
        }

    }


    @Override
    public String getChildElementName() {
        return "salesReturn";
    }

    @Override
    protected String getRequestElementName() {
        return "salesReturn";
    }

    @Override
    protected int getType() {
        // This is the same type value that GetSalesOrderReturnRequestResponseHandler returns.
        return 1655;
    }

}
