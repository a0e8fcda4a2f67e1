/*
 * Requests the list of work orders assigned to the device user and turns the XML reply into a
 * WorkOrderListBackendResponseEvent. buildSubRequest only points the request context at the search
 * URL, and getResponseFromXml parses each "wo" child of a "wolist" element. Any reply it cannot
 * use goes to getResponseFromCacheOrReturnError, which answers from the cache service's assigned
 * list when it returns one and with an error event otherwise.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAssignWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetAssignWorkOrderListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/workOrder/assign/search.html";
	protected boolean cache = true;

	@Override
	public String getChildElementName() {
		// getResponseFromXml checks this same literal, so renaming one without the other sends
		// every reply to the cache fallback.
		return "wolist";
	}

	@Override
	protected String getRequestElementName() {
		return "assignwolist";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The body stays empty because the search takes nothing from dto or id; the URL set on
		// requestContext alone picks the endpoint.
		StringBuffer xml = new StringBuffer();

		requestContext.setUrl(getUrl(URL_TAG));
		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new WorkOrderListBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO baseDTO, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		WorkOrderSearchDTO dto = (WorkOrderSearchDTO) baseDTO;

		WorkOrderListBackendResponseEvent event = null;
		Vector list = null;

		// A missing or misnamed reply element falls back to the cache with status 2 and error code
		// 16, so the caller still gets a cached list when one exists.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, baseDTO,
					2,
					16, "childElement is null");

		}
		if (!childElement.getName().equals("wolist")) {
			return getResponseFromCacheOrReturnError(id, baseDTO,
					2,
					16, "name is not \"wo\"");
		}

		// Only element children named "wo" are parsed, in document order. Children [wo, text,
		// note, wo] give two work orders, and a "wolist" with no "wo" children gives an empty list
		// with status 1, not an error.
		list = new Vector();
		int count = childElement.getChildCount();
		for (int i = 0; i < count; i++) {
			// 4 = element node
			if (childElement.getType(i) == 4) {
				Element child = (Element) childElement.getChild(i);
				if (child == null)
					continue;
				if (child.getName().equals("wo")) {
					list.add(XmlParsingUtil.parseWorkOrder(child, xmlProcessor));
				} 
			}
		}
		event = new WorkOrderListBackendResponseEvent(
				1);
		event.setType(getType());
		event.setList(list);

		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO dto, int status, int errorCode, String errorMessage) {
		Vector list = null;
		WorkOrderListBackendResponseEvent response = null;
		try {
			// An exception from the cache service is swallowed and handled like an empty cache,
			// which leads to the error event.
			list = mC.getMobiCacheService().getAssignWorkOrderList();
		} catch (Exception e) {
		}
		if (list != null) {
			response = new WorkOrderListBackendResponseEvent(
					1, true);
			response.setList(list);
		} else {
			response = (WorkOrderListBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}

		return response;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		WorkOrderListBackendResponseEvent response = (WorkOrderListBackendResponseEvent) responseEvent;
	}

	@Override
	protected int getType() {
		return 2029;
	}

}
