/*
 * Builds a sales-order list by combining orders from the backend's solist reply with orders held
 * by the cache service. buildSubRequest optionally filters by customer. getResponseFromXml parses
 * each so child, then appends today's pending orders and today's online orders that the reply did
 * not already contain, matching on sales-order id. getResponseFromCacheOrReturnError ignores its
 * error arguments and builds the list only from cached pending-online and user-pending orders.
 * Both success paths return a status 1 event of type 1630.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesOrderListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesOrderListRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/salesOrder/list.html";

    protected boolean cache = true;

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long customerId) {
	mC.getLogService().debug(LOG_TAG, "-> buildRequest");
	StringBuffer requestBody = new StringBuffer();
	// The customerId filter is omitted when customerId is zero or negative, and the body is then empty.
	if (customerId > 0) {
	    requestBody.append("<customerId>");
	    requestBody.append(customerId);
	    requestBody.append("</customerId>");
	}
	requestContext.setUrl(getUrl(URL_TAG));
	return requestBody.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
	SalesOrderListBackendResponseEvent response = new SalesOrderListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	return response;
    }

    public MobiEvent processRequestAndResponse(long customerId, BaseDTO dto) {
	// Delegates unchanged to the base class and returns its event as is.
	MobiEvent ev = super.processRequestAndResponse(customerId, dto);
	return ev;
    }

    protected BackendResponseEvent getResponseFromXml(long customerId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
	Vector cList = new Vector();
	// Structural errors skip the cache merge entirely and return status 2, code 16 from
	// getResponseEvent.
	if (childElement == null)
	    return getResponseEvent(2, 16, "childElement is null");
	String name = childElement.getName();
	if (!name.equals("solist"))
	    return getResponseEvent(2, 16, "name is not \"wolist\"");
	int childCount = childElement.getChildCount();
	SalesOrderDTO woList = null;
	// Holds every sales-order id already in cList, so cached orders whose id the server already
	// returned are not added again.
	Set soIds = new HashSet();
	for (int i = 0; i < childCount; i++) {
	    int type = childElement.getType(i);
	    if (type == 4) {
		Element child = (Element) childElement.getChild(i);
		if (child != null) {
		    if (child.getName().equals("so")) {
			woList = XmlParsingUtil.parseSalesOrder(child, xmlProcessor);
			cList.addElement(woList);
			// Server orders are not checked against soIds, so two so elements with the same id
			// both stay in the list. Only cached orders are deduplicated.
			soIds.add(woList.getSalesOrderId());
		    }
		}
	    }
	}
	// Each cache source has its own try. If one read throws, the orders gathered so far are kept
	// and the exception is dropped.
	try {
	    Vector pendingList = mC.getMobiCacheService().getUserPendingOrderListForToday();
	    if (pendingList != null) {
		for (int i = 0; i < pendingList.size(); i++) {
		    SalesOrderDTO wo = (SalesOrderDTO) pendingList.get(i);
		    if (wo != null) {
			if (!soIds.contains(wo.getSalesOrderId())) {
			    cList.add(wo);
			    // Recording the id here stops the same order being added a second time from the
			    // online list below.
			    soIds.add(wo.getSalesOrderId());
			}
		    }
		}
	    }
	} catch (Exception e) {
	}
	try {
	    Vector pendingList = mC.getMobiCacheService().getUserOnlineOrderListForToday();
	    if (pendingList != null) {
		for (int i = 0; i < pendingList.size(); i++) {
		    SalesOrderDTO wo = (SalesOrderDTO) pendingList.get(i);
		    if (wo != null) {
			// Ids from this list are not added to soIds. An id that is in neither earlier source
			// but appears twice here is therefore added twice.
			if (!soIds.contains(wo.getSalesOrderId())) {
			    cList.add(wo);
			}
		    }
		}
	    }
	} catch (Exception e) {
	}
	// Order in the list: server orders first, then pending orders, then online orders.
	SalesOrderListBackendResponseEvent salesOrderListResponse = new SalesOrderListBackendResponseEvent(1);
	salesOrderListResponse.setType(getType());
	salesOrderListResponse.setList(cList);
	return salesOrderListResponse;
    }

    /**
     * This path always builds a status 1 event from cached orders. The status, errorCode and
     * errorMessage arguments are not used.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long customerId, BaseDTO dto, int status, int errorCode, String errorMessage) {
	// Starts from getPendingOnlineOrderList(false) and records its ids, then adds user-pending
	// orders whose ids are not already present.
	Set soIds = new HashSet();
	Vector pendingList = new Vector();
	try {
	    // If this call throws, pendingList stays the empty Vector created above; if it returns
	    // null, the null is kept until the check below.
	    pendingList = mC.getMobiCacheService().getPendingOnlineOrderList(false);
	    if (pendingList != null && pendingList.size() > 0) {
		for (int i = 0; i < pendingList.size(); i++) {
		    soIds.add(((SalesOrderDTO) (pendingList.get(i))).getSalesOrderId());
		}
	    }
	} catch (Exception e) {
	}
	try {
	    Vector pendingListToday = mC.getMobiCacheService().getUserPendingOrderList();
	    if (pendingListToday != null) {
		// Replaces a null first result with an empty Vector, so user-pending orders can still be
		// collected.
		if (pendingList == null) {
		    pendingList = new Vector();
		}
		for (int i = 0; i < pendingListToday.size(); i++) {
		    SalesOrderDTO wo = (SalesOrderDTO) pendingListToday.get(i);
		    if (wo != null) {
			if (!soIds.contains(wo.getSalesOrderId())) {
			    soIds.add(wo.getSalesOrderId());
			    pendingList.add(wo);
			}
		    }
		}
	    }
	} catch (Exception e) {
	}
	SalesOrderListBackendResponseEvent salesOrderListResponse = new SalesOrderListBackendResponseEvent(1);
	salesOrderListResponse.setType(getType());
	// The list can still be null when the first read returned null and the second returned null or
	// threw before a Vector was created.
	salesOrderListResponse.setList(pendingList);
	return salesOrderListResponse;
    }

    protected int getType() {
	return 1630;
    }

    public String getChildElementName() {
	// The outer element both checked in the reply and named for the request.
	return "solist";
    }

    @Override
    protected String getRequestElementName() {
	return "solist";
    }

}
