/*
 * Requests the planogram audits for one store and planogram, caches successful lists and falls
 * back to that cache when the reply cannot be used. Both ids come from a PlanogramAuditSearchDTO
 * passed as dto. buildSubRequest places them in the URL and the body, getResponseFromXml collects
 * each planogramAudit child into a Vector, and updateCache stores that Vector under the same pair
 * of ids. getResponseFromCacheOrReturnError reads under that pair too, so the same dto must reach
 * every method for a lookup to find what was stored.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PlanogramAuditSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetStorePlanogramAuditListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetStorePlanogramAuditListRequestResponseHandler.class
			.getName();

	private static final String URL_TAG = "/api/device/store/planogram/audit/list.html";
	
	public GetStorePlanogramAuditListRequestResponseHandler() {
		super();
	}

	@Override
	protected int getType() {
		return 1654;
	}

	@Override
	public String getChildElementName() {
		return "planogramAuditList";
	}

	/**
	 * Falls back to the cached list for the same store and planogram. Any exception, including a
	 * failed cast of dto, leaves responseEvent null, so the caller still gets an error
	 * event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {

		ListBackendResponseEvent responseEvent = null;

		try {
			// A null dto survives the cast and is skipped by the check below, which ends in
			// the error event.
			PlanogramAuditSearchDTO requestDataDTO = (PlanogramAuditSearchDTO) dto;
			if (requestDataDTO != null) {
				// The lookup uses both ids, the same pair that updateCache writes under, so a list
				// cached for another planogram in the same store is not asked for.
				Vector storePlanogramAuditList = mC
						.getMobiCacheService().getStorePlanogramAuditList(requestDataDTO.getStoreId(), requestDataDTO.getPlanogramId());
				
				responseEvent = new ListBackendResponseEvent(getType(),
						1, true);
				// The inner try keeps a failure in setList from throwing away the event that has
				// already been built.
				try {
					responseEvent.setList(storePlanogramAuditList);
				} catch (Exception e) {
					/* Do nothing */
				}
			}
		} catch (Exception e) {
			/* Do Nothing */
		}

		// the responseEvent may have been created in the try{} catch(){}
		// block above, so if it's still null after that, then
		// create a basic responseEvent.
		if (responseEvent == null) {
			// The cast holds because getResponseEvent in this class only builds
			// ListBackendResponseEvent instances.
			responseEvent = (ListBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}

		return responseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		// The list starts empty, so a planogramAuditList element with no planogramAudit children
		// still gives a status 1 event with an empty list.
		Vector storePlanogramAuditList = new Vector();

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestId, dto,
					2, 16,
					"childElement is null");
		} else if (!childElement.getName().equals(getChildElementName())) {
			return getResponseFromCacheOrReturnError(requestId, dto,
					2, 16,
					"name is not \"" + getChildElementName() + "\"");
		} else {

			int childCount = childElement.getChildCount();
			// Children whose type is not 4, null children and elements with any other name are all
			// skipped, and the audits that are kept stay in document order.
			for (int idx = 0; idx < childCount; idx++) {
				// ignore the children that are text
				if (childElement.getType(idx) == 4) {
					Element element = (Element) childElement.getChild(idx);

					if (element == null) {
						continue;
					} else if (element.getName()
							.equals("planogramAudit")) {
						// XmlParsingUtil turns each planogramAudit element into one entry of the
						// list.
						storePlanogramAuditList.addElement(XmlParsingUtil.parsePlanogramAuditXml(
								element, xmlProcessor));
					} else {
						continue;
					}
				} else {
					// ignore the children that are text
					continue;
				}
			}

			// The parsed list is returned in a status 1 event built without the cache flag that
			// the fallback path passes.
			ListBackendResponseEvent event = new ListBackendResponseEvent(
					getType(), 1);
			event.setList(storePlanogramAuditList);
			return event;
		}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return responseEvent;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		// Only status 1 events that are not flagged as from the cache are stored, so a list served
		// by the fallback is not written back.
		if ((responseEvent != null)
				&& (responseEvent.getStatus() == 1)
				&& !responseEvent.isFromCache()) {
			// This cast relies on every event builder in this class producing a
			// ListBackendResponseEvent.
			ListBackendResponseEvent storePlanogramAuditListEvent = (ListBackendResponseEvent) responseEvent;

			// Any Throwable, including a ClassCastException on dto, is swallowed, so a failed
			// cache write does not affect the response already built.
			try {
				PlanogramAuditSearchDTO requestDataDTO = (PlanogramAuditSearchDTO) dto;

				// A null dto skips the write, because no store and planogram pair is available to
				// key the entry.
				if (requestDataDTO != null) {
					// Add this vector to the cache
					mC.getMobiCacheService().setStorePlanogramAuditList(requestDataDTO.getStoreId(), requestDataDTO.getPlanogramId(),
							storePlanogramAuditListEvent.getList());
				}
			} catch (Throwable t) {
			}
		}
	}
	
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long requestId) {
		mC.getLogService().debug(LOG_TAG,
				"-> buildRequest");

		PlanogramAuditSearchDTO searchDTO = (PlanogramAuditSearchDTO) dto;
		// starting building the subrequest
		requestContext.setUrl(getUrl("/api/device/store/" + searchDTO.getStoreId() + "/planogram/" + searchDTO.getPlanogramId() + "/audit/list.html"));

		// Example: storeId 7 and planogramId 3 give the URL path
		// /api/device/store/7/planogram/3/audit/list.html and the body
		// <storeId>7</storeId><planogramId>3</planogramId>.
		StringBuffer subRequestElements = new StringBuffer();
		if (searchDTO != null) {
			subRequestElements.append("<");
			subRequestElements.append("storeId");
			subRequestElements.append(">");
			subRequestElements.append(searchDTO.getStoreId());
			subRequestElements.append("</");
			subRequestElements.append("storeId");
			subRequestElements.append(">");
			
			subRequestElements.append("<");
			subRequestElements.append("planogramId");
			subRequestElements.append(">");
			subRequestElements.append(searchDTO.getPlanogramId());
			subRequestElements.append("</");
			subRequestElements.append("planogramId");
			subRequestElements.append(">");

		}

		// Both ids appear twice, once in the URL set above and once in this body fragment.
		return subRequestElements.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "planogramAuditList";
	}

}
