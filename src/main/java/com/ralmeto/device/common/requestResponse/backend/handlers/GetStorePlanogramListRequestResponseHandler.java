/*
 * Requests the planograms of one store, caches each successful list by store id and serves that
 * cached list when the reply is missing or misnamed. The long parameter carries the store id in
 * every method. buildSubRequest puts it in the URL and the body, updateCache writes under it and
 * getResponseFromCacheOrReturnError reads under it, so reads and writes use the same key.
 * getResponseFromXml keeps only planogram children, parses each with XmlParsingUtil and returns
 * them in a status 1 ListBackendResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetStorePlanogramListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetStorePlanogramListRequestResponseHandler.class
			.getName();

	private static final String URL_TAG = "/api/device/store/planogram/list.html";
	
	public GetStorePlanogramListRequestResponseHandler() {
		super();
	}

	@Override
	protected int getType() {
		// Every event built here carries this type, whether it is a cached event, a parsed event
		// or an error event.
		return 1653;
	}

	@Override
	public String getChildElementName() {
		return "planogramList";
	}

	/**
	 * A lookup that throws is treated the same as a miss. A null cached Vector is also a miss, and
	 * both lead to the error event built from the given status, code and message.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long storeId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {

		ListBackendResponseEvent responseEvent = null;
		Vector storePlanogramList = null;
		try {
			storePlanogramList = mC.getMobiCacheService()
					.getStorePlanogramList(storeId);
		} catch (Exception e) {
			// Do nothing
		}

		// The cached event is built only when a non-null Vector came back from the cache service.
		if (storePlanogramList != null) {
			responseEvent = new ListBackendResponseEvent(getType(),
					1, true);
			responseEvent.setList(storePlanogramList);
		}

		// if no cached list was found, create a basic responseEvent.
		if (responseEvent == null) {
			// The cast holds because getResponseEvent in this class only builds
			// ListBackendResponseEvent instances.
			responseEvent = (ListBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}

		return responseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long storeId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		
		// The list starts empty, so a planogramList element with no planogram children gives a
		// status 1 event with an empty list rather than an error.
		Vector storePlanogramList = new Vector();

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(storeId, dto,
					2, 16,
					"childElement is null");
		} else if (!childElement.getName().equals(getChildElementName())) {
			return getResponseFromCacheOrReturnError(storeId, dto,
					2, 16,
					"name is not \"" + getChildElementName() + "\"");
		} else {

			int childCount = childElement.getChildCount();
			// Children whose type is not 4, null children and elements other than planogram are
			// skipped without error, so an unknown element in the reply does not fail the parse.
			for (int idx = 0; idx < childCount; idx++) {
				// ignore the children that are text
				if (childElement.getType(idx) == 4) {
					Element element = (Element) childElement.getChild(idx);

					if (element == null) {
						continue;
					} else if (element.getName().equals(
							"planogram")) {
						// XmlParsingUtil turns each planogram element into one list entry, and the
						// entries keep document order.
						storePlanogramList.addElement(XmlParsingUtil
								.parsePlanogramXml(element, xmlProcessor));
					} else {
						continue;
					}
				} else {
					// ignore the children that are text
					continue;
				}
			}

			ListBackendResponseEvent event = new ListBackendResponseEvent(
					getType(), 1);
			event.setList(storePlanogramList);
			return event;
		}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		// getResponseFromXml reaches this method through the fallback, so on a failed parse the
		// event carries status 2, code 16 and the message that names the problem.
		ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return responseEvent;
	}

	/**
	 * Only successful responses that did not come from the cache are stored, keyed by storeId.
	 * Store errors are swallowed.
	 */
	@Override
	protected void updateCache(long storeId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		if ((responseEvent != null)
				&& (responseEvent.getStatus() == 1)
				&& !responseEvent.isFromCache()) {
			ListBackendResponseEvent storePlanogramListEvent = (ListBackendResponseEvent) responseEvent;

			try {
				mC.getMobiCacheService().setStorePlanogramList(storeId,
						storePlanogramListEvent.getList());
			} catch (Throwable t) {
			}
		}
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long storeId) {
		// Only the log call and the URL depend on state from the base class; the body is built
		// from storeId alone.
		mC.getLogService().debug(LOG_TAG,
				"-> buildRequest");

		// starting building the subrequest
		requestContext.setUrl(getUrl("/api/device/store/" + storeId + "/planogram/list.html"));

		StringBuffer subRequestElements = new StringBuffer();
		// With a storeId of 0 or below the body is empty, but the URL still carries that id.
		// Example: 12 gives /api/device/store/12/planogram/list.html and <storeId>12</storeId>.
		if (storeId > 0) {
			subRequestElements.append("<");
			subRequestElements.append("storeId");
			subRequestElements.append(">");
			subRequestElements.append(storeId);
			subRequestElements.append("</");
			subRequestElements.append("storeId");
			subRequestElements.append(">");
		}

		return subRequestElements.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "planogramList";
	}

}
