/*
 * Requests the list of work orders available to the device user, keeps a copy in the cache service
 * and falls back to that copy when a reply cannot be used. buildSubRequest only sets the search
 * URL, and getResponseFromXml collects each "wo" child of a "wolist" element. updateCache stores
 * the event's list with setAvailableWorkOrderList, and getResponseFromCacheOrReturnError reads it
 * back with getAvailableWorkOrderList.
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

public class GetAvailableWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetAvailableWorkOrderListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/available/workOrder/search.html";
	protected boolean cache = true;

	@Override
	public String getChildElementName() {
		return "wolist";
	}

	@Override
	protected String getRequestElementName() {
		return "availablewolist";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// No body fields are needed: the search takes nothing from dto or id.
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

		// Both a missing and a misnamed element go to the cache fallback with status 2 and error
		// code 16 instead of failing outright.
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

		// Children that are not elements, or elements other than "wo", are skipped; a "wolist"
		// holding only text gives an empty list with status 1.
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
			// An exception here is swallowed and counts as a cache miss, so the caller gets
			// getResponseEvent's error event built from the passed status, code and message.
			list = mC.getMobiCacheService().getAvailableWorkOrderList();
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
		// Everything after the cast sits inside the try, so a null event or a failing cache write
		// is swallowed and does not reach the caller.
		WorkOrderListBackendResponseEvent response = (WorkOrderListBackendResponseEvent) responseEvent;
		try {
			mC.getMobiCacheService().setAvailableWorkOrderList(response.getList());
		} catch (Exception e) {
		}
	}

	@Override
	protected int getType() {
		// The assigned-list handler returns the same type code, 2029.
		return 2029;
	}

}
