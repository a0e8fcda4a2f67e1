/*
 * Requests the stock-audit list for an audit id, search text, date range and warehouse, and
 * converts the stockAuditList reply into a list event. buildSubRequest serialises a
 * StockAuditSearchDTO and sets the fixed list URL. getResponseFromXml validates the reply element
 * and gathers each stockAudit child, parsed by XmlParsingUtil.parseStockAudit, into a Vector. Both
 * the parse path and the error factory tag their events with getType.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.StockAuditSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchStockAuditListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SearchStockAuditListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/stockAudit/list.html";
	protected boolean cache = true;

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();

		if (dto != null) {
			StockAuditSearchDTO auditRequest = (StockAuditSearchDTO) dto;
			if (auditRequest != null) {
				buffer.append("<stockAuditId>");
				buffer.append(auditRequest.getStockAuditId());
				buffer.append("</stockAuditId>");
				
				buffer.append("<searchString>");
				buffer.append(xmlEncodeString(auditRequest.getSearchString()));
				buffer.append("</searchString>");
				
				buffer.append("<fromDate>");
				buffer.append(auditRequest.getFromDate());
				buffer.append("</fromDate>");

				buffer.append("<toDate>");
				buffer.append(auditRequest.getToDate());
				buffer.append("</toDate>");
				
				buffer.append("<warehouseId>");
				buffer.append(auditRequest.getWarehouseId());
				buffer.append("</warehouseId>");
			}
		}
		requestContext.setUrl(getUrl(URL_TAG));
		return buffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new StockAuditListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		StockAuditListBackendResponseEvent response = null;
		Vector audits = new Vector();

		if (childElement == null) {
			return new StockAuditListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		} else if (!childElement.getName().equals("stockAuditList")) {
			return new StockAuditListBackendResponseEvent(getType(), 2, 16, "name is not \"stockAuditList\"", false);
		}

		int numElements = childElement.getChildCount();
		for (int i = 0; i < numElements; i++) {
			// 4 is the element node type
			if (childElement.getType(i) == 4) {
				Element company = (Element) childElement.getChild(i);
				if (company != null) {
					if (company.getName().equals("stockAudit")) {
						Object parsedAudit = XmlParsingUtil.parseStockAudit(company, xmlProcessor);
						audits.addElement(parsedAudit);
					}
				}
			}
		}

		// The finished event carries status 1 and the list, which is empty when the reply has no
		// stockAudit children.
		response = new StockAuditListBackendResponseEvent(1);
		response.setType(getType());
		response.setList(audits);

		return response;
	}

	@Override
	public String getChildElementName() {
		return "stockAuditList";
	}

	@Override
	protected String getRequestElementName() {
		return "stockAuditList";
	}

	@Override
	protected int getType() {
		return 2054;
	}
}
