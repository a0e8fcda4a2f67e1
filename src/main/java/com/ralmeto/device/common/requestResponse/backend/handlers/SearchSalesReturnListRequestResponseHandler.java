/*
 * Builds the body of a sales-return search request and turns the reply into a list event.
 * buildSubRequest writes six filter elements from a SalesOrderSearchDTO and points the
 * RequestContext at the sales-return search path. getResponseFromXml checks that the reply element
 * is salesReturnList and collects each salesReturn child, parsed by XmlParsingUtil, into a Vector.
 * getResponseEvent builds a list event from a given status, error code and message, and each event
 * this handler creates is tagged with getType.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchSalesReturnListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SearchSalesReturnListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/salesReturn/v2/search.html";
	protected boolean cache = true;

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();

		if (dto != null) {
			SalesOrderSearchDTO searchRequest = (SalesOrderSearchDTO) dto;
			if (searchRequest != null) {
				buffer.append("<customerId>");
				buffer.append(xmlEncodeString(searchRequest.getCustomerId()));
				buffer.append("</customerId>");
				buffer.append("<customerName>");
				buffer.append(xmlEncodeString(searchRequest.getCustomerName()));
				buffer.append("</customerName>");
				buffer.append("<salesOrderId>");
				buffer.append(xmlEncodeString(searchRequest.getSalesOrderId()));
				buffer.append("</salesOrderId>");
				buffer.append("<statusId>");
				// statusId is appended as-is, while the string fields around it go through
				// xmlEncodeString.
				buffer.append(searchRequest.getStatusId());
				buffer.append("</statusId>");
				buffer.append("<fromDate>");
				buffer.append(xmlEncodeString(searchRequest.getFromDate()));
				buffer.append("</fromDate>");
				buffer.append("<toDate>");
				buffer.append(xmlEncodeString(searchRequest.getToDate()));
				buffer.append("</toDate>");
			}
		}
		requestContext.setUrl(getUrl(URL_TAG));
		return buffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new SalesOrderReturnListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		SalesOrderReturnListBackendResponseEvent response = null;
		Vector salesOrderList = new Vector();

		if (childElement == null) {
			return new SalesOrderReturnListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		} else if (!childElement.getName().equals("salesReturnList")) {
			return new SalesOrderListBackendResponseEvent(getType(), 2, 16, "name is not \"salesReturnList\"", false);
		}

		int numElements = childElement.getChildCount();
		for (int i = 0; i < numElements; i++) {
			// 4 is the element node type
			if (childElement.getType(i) == 4) {
				Element company = (Element) childElement.getChild(i);
				if (company != null) {
					if (company.getName().equals("salesReturn")) {
						Object parsedSalesOrder = XmlParsingUtil.parseSalesOrderReturn(company, xmlProcessor);
						salesOrderList.addElement(parsedSalesOrder);
					}
				}
			}
		}

		response = new SalesOrderReturnListBackendResponseEvent(1);
		response.setType(getType());
		// When the reply has no salesReturn children, the event still receives an empty Vector,
		// not null.
		response.setList(salesOrderList);

		return response;
	}

	@Override
	public String getChildElementName() {
		return "salesReturnList";
	}

	@Override
	protected String getRequestElementName() {
		return "salesReturnList";
	}

	@Override
	protected int getType() {
		return 2052;
	}
}
