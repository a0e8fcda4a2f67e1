/*
 * Loads the list of sales order types, serving it from the cache entry when that entry exists, is
 * unexpired and holds a list, and otherwise asking the server. A reply's salesOrderTypeList
 * element is read into a Vector of CustomStatusDTO, one per soType child, each built from its id
 * and name attributes. When the reply is unusable, getResponseFromCacheOrReturnError falls back to
 * any cached list, even an expired one, before building an error event. updateCache writes the
 * list of a response event back into the cache service.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesOrderTypeListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesOrderTypeListRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/salesOrder/type/list.html";


    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // The request body stays empty because the list takes no parameters; only the URL is set
        // on the context.
        StringBuffer buf = new StringBuffer();

        String requestTag = URL_PATH;
        String url = getUrl(requestTag);
        requestContext.setUrl(url);

        return buf.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // The handler type from getType is passed into every error event built here.
        return new SalesOrderTypeListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector salesOrderEntries = new Vector();

        if (childElement == null) {
            // Both malformed-element cases go through the cache fallback, so a stale cached list
            // can still be returned with status 1.
            return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals("salesOrderTypeList")) {
            return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "name is not \"clist\"");
        }
        int childs = childElement.getChildCount();
        for (int i = 0; i < childs; i++) {
            // 4 is the element node type
            if (childElement.getType(i) == 4) {
                Element childElt = (Element) childElement.getChild(i);
                if (childElt != null && childElt.getName().equals("soType")) {
                    // A missing id attribute gives 0; the name is used as getAttributeValue
                    // returns it.
                    long id = xmlProcessor.getAttributeLongValue(childElt, "id", 0L);
                    String name = xmlProcessor.getAttributeValue(childElt, "name");
                    // Children with other names are skipped, so an element with no soType children
                    // yields an empty list rather than an error.
                    salesOrderEntries.addElement(new CustomStatusDTO(id, name));
                }
            }
        }

        SalesOrderTypeListBackendResponseEvent response = new SalesOrderTypeListBackendResponseEvent(1);
        response.setType(getType());
        response.setSalesOrderTypeList(salesOrderEntries);

        return response;
    }


    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
        CacheableListItem cachedItem = mC.getMobiCacheService().getSalesOrderTypeListCache();

        // Any one of three cases sends the request to the server: no entry, an expired entry, or
        // an entry whose list is null. For example, an unexpired entry holding 5 types returns
        // those 5 without a network call.
        if (cachedItem == null || cachedItem.isExpired() || cachedItem.getList() == null) {
            return super.processRequestAndResponse(id, dto);
        } else {
            SalesOrderTypeListBackendResponseEvent resp = new SalesOrderTypeListBackendResponseEvent(1, false);
            resp.setSalesOrderTypeList(cachedItem.getList());
            // The cached answer carries the current connection status from mC, which the event
            // built in getResponseFromXml does not set.
            resp.setConnectionStatus(mC.getConnectionStatus());
            return resp;
        }

    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

        CacheableListItem cachedItem = mC.getMobiCacheService().getSalesOrderTypeListCache();
        // A null cache entry and a null list both lead to the error event; expiry is not checked
        // here.
        Vector values = cachedItem != null ? cachedItem.getList() : null;
        SalesOrderTypeListBackendResponseEvent resp;

        if (values != null) {
            resp = new SalesOrderTypeListBackendResponseEvent(1, false);
            resp.setSalesOrderTypeList(values);
            resp.setConnectionStatus(mC.getConnectionStatus());

        } else {
            resp = (SalesOrderTypeListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }

        return resp;

    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        SalesOrderTypeListBackendResponseEvent resp = (SalesOrderTypeListBackendResponseEvent) responseEvent;
        // Whatever list the event holds is handed to setSalesOrderTypeListCache, replacing the
        // cached one.
        mC.getMobiCacheService().setSalesOrderTypeListCache(resp.getSalesOrderTypeList());

    }

    @Override
    public String getChildElementName() {
        // The response child element and the request element share the name salesOrderTypeList.
        return "salesOrderTypeList";
    }

    @Override
    protected String getRequestElementName() {
        return "salesOrderTypeList";
    }

    @Override
    protected int getType() {
        return 1627;
    }


}
