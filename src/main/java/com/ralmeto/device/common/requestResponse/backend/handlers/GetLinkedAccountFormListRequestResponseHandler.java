/*
 * Fetches the list of service-connection forms for a form holder type, using the work-order forms
 * cache when the DTO asks for cached data and the inherited backend request otherwise. This class
 * supplies the inherited flow with a request body, a parser for the formList response and a cache
 * write for successful results. A missing or misnamed response element goes through
 * getResponseFromCacheOrReturnError, which prefers any cached list over an error event, so a
 * cached list can be returned in place of an error.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetLinkedAccountFormListRequestResponseHandler extends
		BackendRequestResponseHandler {


	/**
	 * The path is the same for every form holder type; the type id travels only in the request
	 * body.
	 */
	private static final String URL_TAG = "/api/device/form/serviceConnection/list.html";


	/**
	 * Builds the request to send to backend
	 * 
	 * @param requestContext
	 * @param tokenId
	 * @param dto
	 * @param formHolderTypeId
	 * @return The formatted XML ready for sending
	 */
	protected String buildSubRequest(final RequestContext requestContext, String tokenId, BaseDTO dto, final long formHolderTypeId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The URL is stored on the request context here as a side effect; the returned string is
		// only the body.
		requestContext.setUrl(getUrl(URL_TAG));

		// For example, formHolderTypeId 7
		// gives "<formHolderTypeId>7</formHolderTypeId>".
		return(new StringBuffer().append("<").append("formHolderTypeId").append(">").append(formHolderTypeId).append("</")
				.append("formHolderTypeId").append(">").toString());

	}

	/**
	 * Error events built here are ListBackendResponseEvent instances, which is what lets
	 * getResponseFromCacheOrReturnError cast the result back to that type.
	 */
	protected BackendResponseEvent getResponseEvent(final int status,
			final int errorCode, final String errorMessage) {
		return(new ListBackendResponseEvent(getType(), status, errorCode,
				errorMessage, false));
	}

	/**
	 * Parses a formList element into a Vector of parsed forms; formHolderTypeId and dto are not
	 * used in parsing and are only passed on to the cache-or-error fallback.
	 */
	protected BackendResponseEvent getResponseFromXml(long formHolderTypeId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector list = new Vector();

		// Check if element exists
		if (childElement == null) {
			return(getResponseFromCacheOrReturnError(formHolderTypeId, dto,
					2,
					16,
					"childElement is null"));
		}

		// Check if this is the right returning xml
		if (!childElement.getName().equals("formList")) {
			return(getResponseFromCacheOrReturnError(formHolderTypeId, dto,
					2,
					16,
					"name is not \"formList\""));
		}

		// Children are scanned by index, and only those of type 4 that are named "form" are
		// parsed, so other nodes and tags are skipped; a formList with no form children yields an
		// empty list, not an error.
		int childCount = childElement.getChildCount();
		Element form;

		for (int i=0; i < childCount; i++) {
			if (childElement.getType(i) == 4) { 
				form = (Element)childElement.getChild(i);
				if (form != null && (form.getName().equals("form"))) {
					list.addElement(XmlParsingUtil.parseFormXml(form, xmlProcessor));
				}
			}
		}
		// The fresh list is returned with status 1 but without a connection status, unlike the two
		// cached paths.
		ListBackendResponseEvent backendResponseEvent=new ListBackendResponseEvent(getType(),1);
		backendResponseEvent.setList(list);
		return backendResponseEvent;
	}

	/**
	 * A non-empty cached list is returned directly without network access only when the DTO asks
	 * for cached data; a null DTO, a cache miss, or any Throwable from the cache lookup falls
	 * through to the inherited request.
	 */
	@Override
	public MobiEvent processRequestAndResponse(final long formHolderTypeId, final BaseDTO dto) {

		Vector list = null;


		if (dto != null && dto.isGetFromCache()) {
			try {
				list = mC.getMobiCacheService().getServiceConnectionWorkOrderFormsCache();
			} catch (Throwable e) {
			}
		} 

		// `size() <= 0` treats an empty cached list as a miss, so the backend is asked again.
		if (list == null || list.size() <= 0) {
			return(super.processRequestAndResponse(formHolderTypeId, dto));
		} else {

			ListBackendResponseEvent backendResponseEvent=new ListBackendResponseEvent(getType(),1);
			backendResponseEvent.setList(list);
			backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
			return backendResponseEvent;
		}




	}

	/**
	 * Unlike processRequestAndResponse, this fallback accepts any non-null cached list, even an
	 * empty one, in place of the error event; only Exception is caught here, not Throwable.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			final long formHolderTypeId, final BaseDTO dto, final int status,
			final int errorCode, final String errorMessage) {

		ListBackendResponseEvent backendResponseEvent;

		Vector list = null;
		try {
			list = mC.getMobiCacheService().getServiceConnectionWorkOrderFormsCache();
		} catch (Exception e) { 
		}

		if (list != null) {
			backendResponseEvent=new ListBackendResponseEvent(getType(),1);
			backendResponseEvent.setList(list);
			backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());

		} else {
			// The cast holds because getResponseEvent in this class always builds a
			// ListBackendResponseEvent.
			backendResponseEvent=(ListBackendResponseEvent) getResponseEvent(status, errorCode,
					errorMessage);
		}


		return backendResponseEvent;

	}

	/**
	 * Stores the parsed list in the work-order forms cache that both processRequestAndResponse and
	 * the error fallback read; an exception while storing is swallowed, so it does not turn a
	 * parsed response into an error.
	 */
	@Override
	protected void updateCache(long formHolderTypeId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		ListBackendResponseEvent list = (ListBackendResponseEvent) responseEvent;
		try {
			list.getList();
			mC.getMobiCacheService().setServiceConnectionWorkOrderFormsCache(list.getList());
		} catch (Exception e) {
		}	}

	/**
	 * getResponseFromXml checks for this same literal, so the two must stay in step.
	 */
	public String getChildElementName() {
		return "formList";
	}

	protected String getRequestElementName() {
		return "formList";
	}

	protected int getType() {
		return 1153;
	}

	private static final String LOG_TAG = GetLinkedAccountFormListRequestResponseHandler.class
	.getName();

}
