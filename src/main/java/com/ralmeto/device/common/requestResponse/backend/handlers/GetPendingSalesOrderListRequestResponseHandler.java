/*
 * Serves the pending sales order list, either for all customers or for one customer id.
 * processRequestAndResponse answers from lists held by mC.getMobiCacheService() and does not call
 * buildSubRequest or getResponseFromXml itself. Those two describe the backend exchange: the body
 * carries a customerId element only for positive ids, and the reply's "solist" element is parsed
 * child by child through XmlParsingUtil.parseSalesOrder. Every event here is a
 * SalesOrderListBackendResponseEvent with type 1630.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPendingSalesOrderListRequestResponseHandler extends
		BackendRequestResponseHandler {

    private static final String LOG_TAG = GetPendingSalesOrderListRequestResponseHandler.class.getName();
    
    private static final String URL_TAG = "/api/device/salesOrder/list.html";

    protected boolean cache = true;

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        SalesOrderListBackendResponseEvent event = new SalesOrderListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        return event;
    }

    /**
     * A customerId of 0 or less gives an empty body, so the request carries no customer filter. A
     * customerId of 42 gives <customerId>42</customerId>.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long customerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer body = new StringBuffer();
        if (customerId > 0) {
            body.append("<customerId>");
            body.append(customerId);
            body.append("</customerId>");
        }
        requestContext.setUrl(getUrl(URL_TAG));
        return body.toString();
    }

    /**
     * customerId at or below 0 selects the whole pending list, and a positive value selects the list
     * for that id. dto is not used.
     */
    public MobiEvent processRequestAndResponse(long customerId, BaseDTO dto) {
        // Any exception from the cache service becomes an error event with status 2 and code 19,
        // carrying the exception's localized message.
        try {
            Vector list = null;
            if(customerId <= 0){
                list = mC.getMobiCacheService().getUserPendingOrderList();
            } else{
                list = mC.getMobiCacheService().getUserPendingOrderListForCustomer(customerId);
            }
            // Status 1 is set whatever the cache service returned, including an empty list.
            SalesOrderListBackendResponseEvent event = new SalesOrderListBackendResponseEvent(
                    1);
            event.setType(getType());
            event.setList(list);
            return event;
        } catch (Exception e) {
            return new SalesOrderListBackendResponseEvent(
                    getType(), 2,
                    19, e.getLocalizedMessage(), false);
        }
    }

    /**
     * Failures here build the error event directly instead of going through
     * getResponseFromCacheOrReturnError, so status 2 and code 16 come back without any other
     * lookup.
     */
    protected BackendResponseEvent getResponseFromXml(long customerId, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector list = new Vector();
        if (childElement == null) {
            return new SalesOrderListBackendResponseEvent(getType(),
                    2, 16,
                    "childElement is null", false);
        }
        if (!childElement.getName().equals("solist")) {
            return new SalesOrderListBackendResponseEvent(getType(),
                    2, 16,
                    "name is not \"wolist\"", false);
        }

        int count = childElement.getChildCount();
        // Only element children named so are parsed. Text nodes, null children and other names are
        // skipped, and the order of the so elements is kept in the list.
        for (int i = 0; i < count; i++) {
            int type = childElement.getType(i);
            // 4 is the kXML element node type
            if (type != 4)
                continue;
            org.kxml.kdom.Element element = (org.kxml.kdom.Element) childElement.getChild(i);
            if (element == null)
                continue;
            if (element.getName().equals("so")) {
                list.addElement(XmlParsingUtil.parseSalesOrder(element,
                        xmlProcessor));
            }
        }

        SalesOrderListBackendResponseEvent event = new SalesOrderListBackendResponseEvent(
                1);
        event.setType(getType());
        event.setList(list);
        return event;
    }

    /**
     * Must match the name checked in getResponseFromXml.
     */
    public String getChildElementName() {
        return "solist";
    }

    protected String getRequestElementName() {
        return "solist";
    }

    protected int getType() {
        return 1630;
    }

}
