/*
 * Supplies the list of work order types, cache first. processRequestAndResponse returns a
 * non-empty cached list without any request. Otherwise the base class sends an empty body to the
 * type list URL. Each "woType" child of the "woTypeList" reply becomes a CustomStatusDTO of id and
 * name. A missing or misnamed reply falls back to the cache through
 * getResponseFromCacheOrReturnError, or else to an error event. updateCache stores whatever list
 * the event carries.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderTypeListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderTypeListRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/workOrder/type/list.html";

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		requestContext.setUrl(getUrl(URL_PATH));
				
		return "";
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new WorkOrderTypeListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector customersListDTO = new Vector();
		if (childElement == null) {
			// Status 2 and code 16 are used only when the cache holds no list.
			return getResponseFromCacheOrReturnError(requestId, dto,
					2,
					16,
					"childElement is null");
		} else if (!childElement.getName().equals("woTypeList")) {
			return getResponseFromCacheOrReturnError(requestId, dto,
					2,
					16,
					"name is not \"clist\"");
		} else {
			int fieldCount = childElement.getChildCount();

			for (int i = 0; i < fieldCount; i++) {
				// Only children with type code 4 are cast to Element; other node types are
				// skipped.
				if (childElement.getType(i) == 4) {
					Element currentElement = (Element) childElement.getChild(i);
					if (currentElement != null) {
						// Element children not named "woType" are skipped via continue, so unknown
						// entries do not stop the loop.
						if (!currentElement.getName().equals("woType")) {
							continue;
						}
						// A missing "id" becomes 0, and the name is taken as returned by the
						// processor.
						long id = xmlProcessor.getAttributeLongValue(currentElement, "id", 0);
						String name = xmlProcessor.getAttributeValue(currentElement, "name");
						CustomStatusDTO typeDTO = new CustomStatusDTO(id, name);
						customersListDTO.addElement(typeDTO);
					}
				}
			}

			// An empty "woTypeList" still yields status 1 with an empty list, which updateCache
			// then stores.
			WorkOrderTypeListBackendResponseEvent event = new WorkOrderTypeListBackendResponseEvent(1);
			event.setType(getType());
			event.setWorkOrderTypeList(customersListDTO);
			return event;
		}

	}

	public MobiEvent processRequestAndResponse(long requestId, BaseDTO dto) {

		Vector workOrderTypesList = null;
		try {
			workOrderTypesList = mC.getMobiCacheService()	.getWorkOrderTypeList();

		} catch (Exception ex) {
		}

		// An empty cached list counts as a miss and triggers a network fetch. A hit is returned as
		// status 1, with false as the second argument and the current connection status from mC.
		if (workOrderTypesList != null && workOrderTypesList.size() > 0) {

			WorkOrderTypeListBackendResponseEvent event = new WorkOrderTypeListBackendResponseEvent(1, false);
			event.setWorkOrderTypeList(workOrderTypesList);
			event.setConnectionStatus(mC.getConnectionStatus());
			return event;

		} else {

			// Only on a cache miss does the base class run the request, the parsing and,
			// presumably, updateCache.
			return super.processRequestAndResponse(requestId, dto);
		}
	}
	
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO dto, int status, int errorCode, String errorMessage) {

		Vector workOrderTypesList = null;
		try {
			// Catches Throwable, wider than the Exception caught elsewhere, so any cache failure
			// falls through to the error event.
			workOrderTypesList = mC.getMobiCacheService().getWorkOrderTypeList();
		} catch (Throwable e1) {}

		WorkOrderTypeListBackendResponseEvent wolEvent;
		// Unlike processRequestAndResponse, only null is rejected here. An empty cached list is
		// returned as status 1 with no types.
		if (workOrderTypesList != null) {
			wolEvent = new WorkOrderTypeListBackendResponseEvent(1, false);
			wolEvent.setWorkOrderTypeList(workOrderTypesList);
			wolEvent.setConnectionStatus(mC.getConnectionStatus());
		} else {
			// The cast holds because getResponseEvent in this class always builds a
			// WorkOrderTypeListBackendResponseEvent.
			wolEvent = (WorkOrderTypeListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}

		return wolEvent;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO dto, BackendResponseEvent responseEvent) {
		/* Save to cache */
		WorkOrderTypeListBackendResponseEvent workOrderTypesListEvent = (WorkOrderTypeListBackendResponseEvent)responseEvent;
		try {
			// Writes the event's list with no status check, and swallows any cache exception.
			mC.getMobiCacheService().setWorkOrderTypeList(workOrderTypesListEvent.getWorkOrderTypeList());
		} catch (Exception e) {
		}
	}

	public String getChildElementName() {
		return "woTypeList";
	}

	protected String getRequestElementName() {
		return "woTypeList";
	}

	/**
	 * Type code 1626 is stamped on every event this handler builds.
	 */
	protected int getType() {
		return 1626;
	}

}
