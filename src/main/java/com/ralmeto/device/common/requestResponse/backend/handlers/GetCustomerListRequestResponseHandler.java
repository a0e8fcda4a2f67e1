/*
 * Fetches the full customer list from a fixed URL with an empty body and parses each customer
 * element through XmlParsingUtil.parseCustomerXml. On a backend failure that reaches
 * getResponseFromCacheOrReturnError, it answers from the cached customer list when one is
 * available. Only if there is none does it return an error event. Parse failures inside
 * getResponseFromXml return error events directly and do not use that fallback. updateCache only
 * acts on a status-1 event that is not marked as coming from the cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomerListRequestResponseHandler extends
        BackendRequestResponseHandler {
    private static final String LOG_TAG = GetCustomerListRequestResponseHandler.class
            .getName();
    private static final String URL_TAG = "/api/device/customer/list.html";
    protected boolean cache = true;

    @Override
    public String getChildElementName() {
        return "cusList";
    }

    @Override
    protected String getRequestElementName() {
        // This differs in case from the cusList string returned by getChildElementName and checked
        // in getResponseFromXml, so the two values must be edited separately.
        return "cuslist"; 
    }

    @Override
    protected int getType() {
        // This is the same value that GetCustomerAddressListRequestResponseHandler returns as its
        // type.
        return 1610;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status,
            int errorCode, String errorMessage) {
        return new CustomerListBackendResponseEvent(getType(),
                status, errorCode, errorMessage, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long id,
            BaseDTO dto) {
        // Pure delegation to the superclass. Nothing is done before or after the call.
        return super.processRequestAndResponse(id, dto);
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        
        // No id or dto is used. Every call requests the same URL with an empty body.
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        requestContext.setUrl(getUrl(URL_TAG));
        
        return "";
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id,
            BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        Vector lst = new Vector();

        // Returns status 2 and code 16 directly, so a missing or misnamed element does not fall
        // back to the cached list.
        if (childElement == null) {
            return new CustomerListBackendResponseEvent(getType(),
                    2,
                    16,
                    "childElement is null", false);
        } else if (!childElement.getName().equals("cusList")) {
            return new CustomerListBackendResponseEvent(getType(),
                    2,
                    16,
                    "name is not \"wolist\"", false);
        }

        int c = childElement.getChildCount();

        for (int i = 0; i < c; i++) {
            // keep only element nodes
            if (childElement.getType(i) != 4) {
                continue;
            }

            Element e = (Element) childElement.getChild(i);

            // Only customer elements are parsed. Other children are skipped, so an empty cusList
            // yields status 1 with an empty list.
            if ((e == null) || (!e.getName().equals("customer"))) {
                continue;
            }

            lst.addElement(XmlParsingUtil.parseCustomerXml(xmlProcessor,
                    e));
        }

        // The single-argument constructor sets only the status, so setType follows.
        CustomerListBackendResponseEvent launcherResultsEvent = new CustomerListBackendResponseEvent(
                1);

        launcherResultsEvent.setType(getType());
        launcherResultsEvent.setList(lst);

        return launcherResultsEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(
            long id, BaseDTO dto, int status,
            int errorCode, String errorMessage) {
        Vector customerList = null;

        try {
            // Any exception from the cache read is swallowed and treated as if there were no
            // cached list.
            customerList = mC.getMobiCacheService().getCustomerList();
        } catch (Exception e) {
        }

        if (customerList != null) {
            // Built with status 1 and true, the flag used for cached results. For example, an
            // error with code 16 and a cached list of 5 customers gives a status-1 event with
            // those 5 entries and errorCode 16, so callers can tell the list is a fallback.
            CustomerListBackendResponseEvent customerBackendResponseEvent = new CustomerListBackendResponseEvent(
                    1, true);
            customerBackendResponseEvent.setErrorCode(errorCode);
            customerBackendResponseEvent.setList(customerList);
            // The current connection status is attached so the receiver can see why cached data
            // was served.
            customerBackendResponseEvent.setConnectionStatus(mC
                    .getConnectionStatus());
            return customerBackendResponseEvent;
        } else {
            // When there is no cache, the failure passes unchanged through getResponseEvent with
            // the original status, code and message.
            return (CustomerListBackendResponseEvent) getResponseEvent(
                    status, errorCode, errorMessage);
        }
    }

    @Override
    protected void updateCache(long id, BaseDTO dto,
            BackendResponseEvent responseEvent) {
        // The event must be non-null, have status 1 and not be flagged as from the cache, so
        // cached fallbacks never re-enter this branch.
        if ((responseEvent != null)
                && (responseEvent.getStatus() == 1)
                && !responseEvent.isFromCache()) {
            ((CustomerListBackendResponseEvent) responseEvent)
                    .getList();
        }
    }
}
