/*
 * Requests the sales dashboard, optionally for a given dashboard type, and answers with a
 * SalesDashboardBackendResponseEvent. buildSubRequest sends the id as a type element in the body
 * when it is positive and always targets the dashboard URL. getResponseFromXml requires an outer
 * salesDashboard element and walks its nested salesDashboard elements, reading amounts, points,
 * quantities and a trName attribute through the xml processor. The event returned on success
 * carries a newly created SalesDashboardDTO. Errors come from getResponseEvent with status 2 and
 * code 16, and the cache-or-error method always builds an error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesDashboardDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesDashboardBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesDashboardRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesDashboardRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/salesOrder/dashboard.html";

    protected boolean cache = true;

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
	mC.getLogService().debug(LOG_TAG, "-> buildRequest");
	StringBuffer requestBody = new StringBuffer();
	// The id is sent as the dashboard type: id 3 gives <type>3</type>. Zero or a negative id sends
	// an empty body.
	if (id > 0) {
	    requestBody.append("<type>");
	    requestBody.append(id);
	    requestBody.append("</type>");
	}
	// The URL is set whether or not a body was written.
	requestContext.setUrl(getUrl(URL_TAG));
	return requestBody.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
	SalesDashboardBackendResponseEvent response = new SalesDashboardBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	return response;
    }

    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
	Vector cList = new Vector();
	// A null element returns the error event directly, not through
	// getResponseFromCacheOrReturnError.
	if (childElement == null)
	    return getResponseEvent(2, 16, "childElement is null");
	String name = childElement.getName();
	// The outer element must be named salesDashboard; anything else gives status 2, code 16.
	if (!name.equals("salesDashboard"))
	    return getResponseEvent(2, 16, "name is not \"wolist\"");
	// A new DTO is attached to the success event whatever the XML contains.
	SalesDashboardDTO salesDashboard = new SalesDashboardDTO();
	int childCount = childElement.getChildCount();
	// The nested elements use the same name as the outer one. Only child nodes of type 4 that are
	// cast to a non-null Element named salesDashboard are visited.
	for (int i = 0; i < childCount; i++) {
	    int type = childElement.getType(i);
	    if (type == 4) {
		Element child = (Element) childElement.getChild(i);
		if (child != null) {
		    if (child.getName().equals("salesDashboard")) {
			// Attribute values are read but not stored in the DTO
			xmlProcessor.getAttributeDoubleValue(child, "damount", 0);
			xmlProcessor.getAttributeDoubleValue(child, "wamount", 0);
			xmlProcessor.getAttributeDoubleValue(child, "mamount", 0);
			xmlProcessor.getAttributeIntValue(child, "dpoints", 0);
			xmlProcessor.getAttributeIntValue(child, "wpoints", 0);
			xmlProcessor.getAttributeIntValue(child, "mpoints", 0);
			xmlProcessor.getAttributeIntValue(child, "dqty", 0);
			xmlProcessor.getAttributeIntValue(child, "wqty", 0);
			xmlProcessor.getAttributeIntValue(child, "mqty", 0);
			xmlProcessor.getAttributeIntValue(child, "tqty", 0);
			xmlProcessor.getAttributeIntValue(child, "tpoints", 0);
			xmlProcessor.getAttributeIntValue(child, "tamount", 0);
			xmlProcessor.getAttributeValue(child, "trName");
		    }
		}
	    }
	}
	// Status 1 with the type set explicitly, so success and error events share type 1634.
	SalesDashboardBackendResponseEvent salesDashboardListResponse = new SalesDashboardBackendResponseEvent(1);
	salesDashboardListResponse.setType(getType());
	salesDashboardListResponse.setSalesDashboard(salesDashboard);
	return salesDashboardListResponse;
    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
	// Always builds an error event from the given arguments; id and dto play no part.
	return (SalesDashboardBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }

    protected int getType() {
	return 1634;
    }

    public String getChildElementName() {
	// Both the response element and the request element use salesDashboard.
	return "salesDashboard";
    }

    @Override
    protected String getRequestElementName() {
	return "salesDashboard";
    }

}
