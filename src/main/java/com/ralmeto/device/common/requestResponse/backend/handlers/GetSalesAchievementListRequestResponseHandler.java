/*
 * Requests a list of sales achievements, optionally filtered, and parses the salesAchievementList
 * element of the reply into a Vector. buildSubRequest writes four filter fields into the body only
 * when the id is positive, and it always sets the same URL. getResponseFromXml keeps each
 * salesAchievement child, parsed through XmlParsingUtil, in document order. Errors are built
 * directly by getResponseEvent. getResponseFromCacheOrReturnError is overridden so that it never
 * consults a cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SearchSalesAchievementDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesAchievementListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesAchievementListRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/sales/achievement/list.html";

    protected boolean cache = true;

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
	mC.getLogService().debug(LOG_TAG, "-> buildRequest");
	StringBuffer requestBody = new StringBuffer();
	// Creating body
	if (id > 0) {
	    SearchSalesAchievementDTO filter = (SearchSalesAchievementDTO) dto;
	    requestBody.append("<timeType>");
	    requestBody.append(filter.getTimeType());
	    requestBody.append("</timeType>");
	    requestBody.append("<kpiType>");
	    requestBody.append(filter.getKpiType());
	    requestBody.append("</kpiType>");
	    requestBody.append("<month>");
	    requestBody.append(filter.getMonth());
	    requestBody.append("</month>");
	    requestBody.append("<year>");
	    requestBody.append(filter.getYear());
	    requestBody.append("</year>");
	}

	requestContext.setUrl(getUrl(URL_TAG));
	return requestBody.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
	SalesAchievementListBackendResponseEvent response = new SalesAchievementListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	return response;
    }

    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
	Vector cList = new Vector();
	// A null or wrongly named element returns status 2, code 16 straight from getResponseEvent,
	// with no cache lookup.
	if (childElement == null) { return getResponseEvent(2, 16, "childElement is null"); }
	String name = childElement.getName();
	if (!name.equals("salesAchievementList")) { return getResponseEvent(2, 16, "name is not \"sales achievement list\""); }
	int childCount = childElement.getChildCount();
	Vector list = new Vector();
	// Only child nodes of type 4 are cast to Element, and only those named salesAchievement are
	// kept. Text and other nodes are skipped, so a reply with no matching children still succeeds
	// with an empty list.
	for (int i = 0; i < childCount; i++) {
	    int type = childElement.getType(i);
	    if (type == 4) {
		Element child = (Element) childElement.getChild(i);
		if (child != null) {
		    if (child.getName().equals("salesAchievement")) {
			list.add(XmlParsingUtil.parseSalesAchievement(child, xmlProcessor));
		    }
		}
	    }
	}

	SalesAchievementListBackendResponseEvent salesAchievementListResponse = new SalesAchievementListBackendResponseEvent(1);
	// The type is set explicitly on the success event, matching the type getResponseEvent gives
	// error events.
	salesAchievementListResponse.setType(getType());
	salesAchievementListResponse.setSalesAchievementList(list);
	return salesAchievementListResponse;
    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
	// Always returns a fresh error event built from the arguments given; id and dto play no part.
	return (SalesAchievementListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }

    protected int getType() {
	return 1640;
    }

    public String getChildElementName() {
	// The outer element checked in getResponseFromXml; its children use the different name
	// returned by getRequestElementName.
	return "salesAchievementList";
    }

    @Override
    protected String getRequestElementName() {
	// Singular, unlike the plural list element name that getChildElementName returns.
	return "salesAchievement";
    }

}
