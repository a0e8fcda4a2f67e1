/*
 * Fetches expense dashboard entries for one associated entity over a time span. buildSubRequest
 * writes the ExpenseDashboardDTO filter as XML and sends it to a fixed URL. getResponseFromXml
 * turns each expenseDashboard child into a parsed item in a ListBackendResponseEvent. The class
 * overrides neither getResponseFromCacheOrReturnError nor updateCache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ExpenseDashboardDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetExpenseDashboardListRequestResponseHandler  extends BackendRequestResponseHandler{

	private static final String LOG_TAG = GetExpenseDashboardListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/expense/dashboard.html";

	protected boolean cache=true;

	@Override
	protected String getRequestElementName() {
		return "expenseDashboardList";
	}

	@Override
	protected int getType() {
		return 2048;
	}

	/**
	 * requestDto is cast to ExpenseDashboardDTO without a check. Six fields are written in a fixed
	 * order: association entity id, type id, type ref id, time type, from date and to date. The
	 * values are appended as they are returned, with no escaping or date formatting here.
	 */
	@Override
	protected  String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO requestDto,long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		ExpenseDashboardDTO dto = (ExpenseDashboardDTO)requestDto;
		StringBuffer xmlBody = new StringBuffer();
		xmlBody.append("<associationEntityId>").append(dto.getAssociateEntityId()).append("</associationEntityId>")
				.append("<associationEntityTypeId>").append(dto.getAssociateEntityTypeId()).append("</associationEntityTypeId>")
				.append("<associationEntityTypeRefId>").append(dto.getAssociateRefId()).append("</associationEntityTypeRefId>")
				.append("<timeType>").append(dto.getTimeTypeId()).append("</timeType>")
				.append("<fromDate>").append(dto.getStartDate()).append("</fromDate>")
				.append("<toDate>").append(dto.getEndDate()).append("</toDate>");
		
		requestContext.setUrl(getUrl(URL_TAG));
		return xmlBody.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new ListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * A missing or misnamed root returns a status 2, code 16 event directly, without trying any
	 * cache. Non-element nodes and elements not named expenseDashboard are skipped, and exceptions
	 * from parseExpenseDashboard are not caught.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector celList = new Vector();

		if (childElement == null) {
			return new ListBackendResponseEvent(
					getType(), 2,
					16,
					"childElement is null",false);
		} 
		
		if (!childElement.getName().equals("expenseDashboardList")) {
			return new ListBackendResponseEvent(
					getType(),2,
					16,
					"name is not \"expenseDashboardList\"",false);
		}

		int noOfChildElements = childElement
				.getChildCount();

		for (int i = 0; i < noOfChildElements; i++) {
			// type 4 is an element node
			if (childElement.getType(i) == 4) {

				Element dashboardElement = (Element) childElement
						.getChild(i);
				
				if (dashboardElement != null
						&& dashboardElement.getName().equals("expenseDashboard")) {
						celList.addElement(XmlParsingUtil.parseExpenseDashboard(
								xmlProcessor,dashboardElement));
				}

			}
		}

		// The success event's type comes only from the constructor argument; setType is not called
		// on this path.
		ListBackendResponseEvent evt = new ListBackendResponseEvent(getType(), 1);
		evt.setList(celList);
		return evt;
	
	}
	
	@Override
	public String getChildElementName() {
		// This must equal the root name checked in getResponseFromXml, or every reply becomes the
		// error event.
		return "expenseDashboardList";
	}
}
