/*
 * Requests a list of stock receivals from the server, filtered by the fields of an optional
 * StockReceivalSearchDTO. buildSubRequest writes those fields as XML elements and points the
 * request context at the receival list URL. getResponseFromXml collects each stockReceival child
 * of the stockReceivalList element, parsed by XmlParsingUtil.parseStockReceival, into a
 * ListBackendResponseEvent. processRequestAndResponse and the error fallback are inherited from
 * BackendRequestResponseHandler.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.StockReceivalSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetStockReceivalListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetStockReceivalListRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/product/inventory/receival/list.html";
    protected boolean cache = true;

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer buf = new StringBuffer();

        // A null dto leaves the body empty; a non-null dto must be a StockReceivalSearchDTO, or
        // the cast throws ClassCastException.
        if (dto != null) {
            StockReceivalSearchDTO search = (StockReceivalSearchDTO) dto;
            if (search != null) {
                buf.append("<stockReceivalId>");
                buf.append(search.getStockReceivalId());
                buf.append("</stockReceivalId>");

                buf.append("<searchString>");
                // Only the search string goes through xmlEncodeString; the ids, dates and status
                // are appended as their string values.
                buf.append(xmlEncodeString(search.getSearchString()));
                buf.append("</searchString>");

                buf.append("<fromDate>");
                buf.append(search.getFromDate());
                buf.append("</fromDate>");

                buf.append("<toDate>");
                buf.append(search.getToDate());
                buf.append("</toDate>");


                buf.append("<productId>");
                buf.append(search.getProductId());
                buf.append("</productId>");

                // The status type id is sent under the element name statusId.
                buf.append("<statusId>");
                buf.append(search.getStockReceivalStatusTypeId());
                buf.append("</statusId>");
            }
        }

        String requestTag = URL_TAG;
        String url = getUrl(requestTag);
        requestContext.setUrl(url);

        return buf.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // The handler type from getType is passed into every error event this factory builds.
        return new StockAuditListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        Vector stockReceivalList = new Vector();
        if (childElement == null) {
            return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }
        if (!childElement.getName().equals("stockReceivalList")) {
            return new StockAuditListBackendResponseEvent(getType(), 2, 16, "name is not \"stockReceivalList\"", false);
        }
        int childs = childElement.getChildCount();

        // Non-element nodes and elements not named stockReceival are skipped, so an empty list
        // element yields an event with an empty list and status 1.
        for (int i = 0; i < childs; i++) {
            // 4 is the element node type
            if (childElement.getType(i) == 4) {
                Element childElt = (Element) childElement.getChild(i);
                if (childElt != null && childElt.getName().equals("stockReceival")) {
                    stockReceivalList.addElement(XmlParsingUtil.parseStockReceival(childElt, xmlProcessor));
                }
            }
        }

        // The type from getType is given both to the constructor and through setType.
        ListBackendResponseEvent resp = new ListBackendResponseEvent(getType(), 1);
        resp.setType(getType());
        resp.setList(stockReceivalList);

        return resp;
    }


    @Override
    public String getChildElementName() {
        return "stockReceivalList";
    }

    @Override
    protected String getRequestElementName() {
        // The response child element and the request element share the name stockReceivalList.
        return "stockReceivalList";
    }

    @Override
    protected int getType() {
        return 2055;
    }


}
