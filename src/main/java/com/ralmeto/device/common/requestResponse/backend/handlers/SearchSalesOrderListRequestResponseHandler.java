/*
 * Searches sales orders on the backend by customer, order id, status and a time window.
 * buildSubRequest turns a SalesOrderSearchDTO into XML criteria and sets the sales order search
 * URL. getResponseFromXml reads the solist reply and parses each so element through XmlParsingUtil
 * into the event's list. getResponseEvent wraps errors in a SalesOrderListBackendResponseEvent of
 * this handler's type. This class overrides neither the cache fallback nor the cache update hook.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Handler for the Sales Order List Search Backend Request and Response.
 */
public class SearchSalesOrderListRequestResponseHandler extends BackendRequestResponseHandler {

    /**
     * The log tag.
     */
    private static final String LOG_TAG = SearchSalesOrderListRequestResponseHandler.class.getName();

    /**
     * The specific URL to append to the base URL.
     */
    private static final String URL_TAG = "/api/device/salesOrder/search.html";

    protected boolean cache = true;


    /**
     * A null dto yields an empty criteria body, and the URL is still set afterwards. Customer id,
     * customer name and sales order id pass through xmlEncodeString. Status, time type and both
     * dates are appended as their plain string form, without escaping.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer subRequestBuffer = new StringBuffer();

        if (dto != null) {

            SalesOrderSearchDTO request = (SalesOrderSearchDTO) dto;
            if (request != null) {
            	subRequestBuffer.append("<customerId>");
            	subRequestBuffer.append(xmlEncodeString(request.getCustomerId()));
            	subRequestBuffer.append("</customerId>");
            	subRequestBuffer.append("<customerName>");
            	subRequestBuffer.append(xmlEncodeString(request.getCustomerName()));
            	subRequestBuffer.append("</customerName>");

            	subRequestBuffer.append("<salesOrderId>");
            	subRequestBuffer.append(xmlEncodeString(request.getSalesOrderId()));
            	subRequestBuffer.append("</salesOrderId>");

            	subRequestBuffer.append("<statusId>");
            	subRequestBuffer.append(request.getStatusId());
            	subRequestBuffer.append("</statusId>");

            	subRequestBuffer.append("<timeType>");
            	subRequestBuffer.append(request.getTimeType());
            	subRequestBuffer.append("</timeType>");

            	subRequestBuffer.append("<fromDate>");
            	subRequestBuffer.append(request.getFromDate());
            	subRequestBuffer.append("</fromDate>");

            	subRequestBuffer.append("<toDate>");
            	subRequestBuffer.append(request.getToDate());
            	subRequestBuffer.append("</toDate>");

            }
        }

        // Set after the body, so it also happens when dto is null.
        requestContext.setUrl(getUrl(URL_TAG));
        return subRequestBuffer.toString();
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#getResponseEvent(int, int,
     * java.lang.String)
     */
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {

        return new SalesOrderListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @SuppressWarnings("unchecked")
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        // Accepts only a root named solist. Each element child named so is parsed in document
        // order and other children are skipped, so an empty solist gives a successful empty list.
        Vector saleOrderObjectsVector = new Vector();

        // A missing or misnamed root is reported as an event with status 2 and code 16 rather than
        // thrown.
        if (childElement == null) {

            return new SalesOrderListBackendResponseEvent(getType(), 2, 16,
                    "childElement is null", false);
        }

        if (!childElement.getName().equals("solist")) {

            return new SalesOrderListBackendResponseEvent(getType(), 2, 16,
                    "name is not \"wolist\"", false);
        }

        int numChildren = childElement.getChildCount();
        for (int i = 0; i < numChildren; i++) {

            // 4 is the element node type
            if (childElement.getType(i) == 4) {

                Element child = (Element) childElement.getChild(i);
                if (child != null && child.getName().equals("so")) {

                    saleOrderObjectsVector.addElement(XmlParsingUtil.parseSalesOrder(child,xmlProcessor));
                }
            }
        }

        SalesOrderListBackendResponseEvent responseEvent = new SalesOrderListBackendResponseEvent(1);
        responseEvent.setType(getType());
        responseEvent.setList(saleOrderObjectsVector);

        return responseEvent;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#getChildElementName()
     */
    public String getChildElementName() {

        // The same name as getRequestElementName, so both request and reply use solist; changing
        // one does not change the other.
        return "solist";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#getRequestElementName()
     */
    protected String getRequestElementName() {

        return "solist";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralmeto.device.common.requestResponse.RequestResponseHandler#getType()
     */
    protected int getType() {

        // Type code attached to each event built by this handler.
        return 1630;
    }
}
