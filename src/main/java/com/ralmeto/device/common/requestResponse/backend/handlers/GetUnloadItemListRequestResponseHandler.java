/*
 * Fetches the items available to unload for a user, optionally limited to a source warehouse from
 * a LoadEventDTO, and parses each loadEventItem child of the reply into a product list event.
 * Unlike the other list handlers, its reply checks build the error event directly instead of going
 * through a cache fallback, and exceptions from item parsing are not caught in this class.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetUnloadItemListRequestResponseHandler extends BackendRequestResponseHandler {

    protected int getType() {
        return 1611;
    }

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long userId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // The fixed URL is set before the body is built; the order does not change the result.
        requestContext.setUrl(getUrl(URL_TAG));
        StringBuffer sb = new StringBuffer();

        // The warehouse filter is sent only with a dto, which must then be a LoadEventDTO; userId
        // is always sent. With a null dto and userId 7 the body is just <userId>7</userId>.
        if (dto != null) {
            LoadEventDTO loadItem = (LoadEventDTO) dto;
            sb.append("<");
            sb.append("fromWarehouseId");
            sb.append(">");
            sb.append(loadItem.getFromWarehouseId());
            sb.append("</");
            sb.append("fromWarehouseId");
            sb.append(">");
        }

        sb.append("<");
        sb.append("userId");
        sb.append(">");
        sb.append(userId);
        sb.append("</");
        sb.append("userId");
        sb.append(">");

        return sb.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error event with the supplied status, code and message and a false final flag.
        ProductListBackendResponseEvent backendResponseEvent = new ProductListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        return backendResponseEvent;
    }

    protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        Vector items = new Vector();
        if (childElement == null) {
            // Failures produce status 2, code 16 events with no cached data, so the caller gets
            // the error itself.
            return new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }
        if (!childElement.getName().equals("loadEventItemList")) {
            return new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false);
        }
        int count = childElement.getChildCount();
        // Non-element children and elements other than loadEventItem are skipped; an exception
        // from parseLoadEventItem is not caught here and leaves this method.
        for (int i = 0; i < count; i++) {
            // type 4 is an element node
            if (childElement.getType(i) == 4) {
                Element node = (Element) childElement.getChild(i);
                if (node != null && node.getName().equals("loadEventItem")) {
                    items.addElement(XmlParsingUtil.parseLoadEventItem(node, xmlProcessor));
                }
            }
        }
        // Status-1 event carrying the items in document order, empty when no loadEventItem was
        // present.
        ProductListBackendResponseEvent response = new ProductListBackendResponseEvent(1);
        response.setType(getType());
        response.setList(items);
        return response;

    }

    //----------------------------------------------
    //Attributes
    //----------------------------------------------
    private static final String LOG_TAG = GetUnloadItemListRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/loadItem/unload/list.html";

    /**
     * The reply root is loadEventItemList while the request element is unloadItemList.
     */
    public String getChildElementName() {
        return "loadEventItemList";
    }

    /**
     * @return the requestElementName
     */
    protected String getRequestElementName() {
        return "unloadItemList";
    }
}
