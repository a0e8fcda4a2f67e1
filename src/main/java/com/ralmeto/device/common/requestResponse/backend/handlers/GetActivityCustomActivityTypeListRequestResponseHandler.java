package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomActivityTypeDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * The Class GetActivityCustomActivityTypeListRequestResponseHandler.
 */
public class GetActivityCustomActivityTypeListRequestResponseHandler extends
		BackendRequestResponseHandler {

	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = GetActivityCustomActivityTypeListRequestResponseHandler.class
			.getName();
	
	private static final String URL_PATH = "/api/device/activity/customTypeList.html";

	
	/**
	 * Builds the request.
	 * 
	 * @param requestContext
	 *            the context
	 * 
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// This request has no parameters, so only the URL is set and the sub-request body is
		// empty.
		requestContext.setUrl(getUrl(URL_PATH));
		return "";
	}

	/** 
	 * Returns the cached custom activity types when requested and available,
	 * otherwise sends the request to the backend.
	 * 
	 * @return the response event
	 */
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO searchDto) {
		// Callers must pass an ActivitySearchDTO; any other BaseDTO throws ClassCastException
		// here.
		ActivitySearchDTO dto = (ActivitySearchDTO) searchDto;

		Vector activities = new Vector();

		// The cache is read only when the search asks for it, and any Throwable from the cache
		// service is swallowed and treated as a miss.
		if (dto.isGetFromCache()) {
			try {				
				activities = mC.getMobiCacheService()
						.getCustomActivityTypeList();
			} catch (Throwable t) {
			}
			
		}

		// A null or empty cached list falls through to the backend call, so an empty cache never
		// answers the request.
		if (activities != null && activities.size() > 0) {
			CustomActivityTypeListBackendResponseEvent event = new CustomActivityTypeListBackendResponseEvent(
					1, true);
			event.setType(getType());
			event.setCustomActivityTypeList(activities);
			return event;
		} else {
			return super.processRequestAndResponse(id, searchDto);
		}
	}

	/**
	 * Gets the response from xml.
	 * 
	 * @param xmlProcessor
	 *            the XML processor
	 * @param childElement
	 *            the child element
	 * 
	 * @return the response from xml
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		BackendResponseEvent event = null;
		CustomActivityTypeDTO type = null;
		long currentEntityId = 0;
		boolean currentBillable = true;
		boolean currentNonPayroll = false;
		int currentListOrder = 1;
		String currentName = null;
		Vector activities = new Vector();

		if (childElement != null) {

			// A root element with the wrong name is handled like a failed response: cached types
			// if present, otherwise an error event.
			if (!childElement.getName().equals(
					getChildElementName())) {
				event = getResponseFromCacheOrReturnError(id, dto,
						2,
						16,
						"name is not \"" + getChildElementName() + "\"");
				return event;
			}

			// Only direct <type> children are read; text nodes, other element names and deeper
			// nesting are skipped.
			int num = childElement.getChildCount();
			for (int i = 0; i < num; i++) {

				// 4 is the element node type
				if (childElement.getType(i) != 4) {
					continue;
				}
				Element element = (Element) childElement.getChild(i);
				if (element == null) {
					continue;
				}

				if (element.getName().equals("type")) {
					// Missing attributes default to id 0, billable true, nonPayroll false and
					// listOrder 1; a missing name stays null.
					currentEntityId = xmlProcessor.getAttributeLongValue(element, "id",
							0);
					currentName = xmlProcessor.getAttributeValue(element, "name");
					currentBillable = xmlProcessor.getAttributeBooleanValue(element,
							"billable", true);
					currentNonPayroll = xmlProcessor.getAttributeBooleanValue(element,
							"nonPayroll", false);
					currentListOrder = xmlProcessor.getAttributeIntValue(element,
							"listOrder", 1);
					// Only id, name, billable and listOrder are set on the DTO.
					type = new CustomActivityTypeDTO(currentEntityId,
							currentName);
					type.setBillable(currentBillable);
					type.setListOrder(currentListOrder);
					activities.addElement(type);
					continue;
				}
			}// for loop

			// A list with no <type> children still gives a success event with an empty list, which
			// updateCache stores unless the event reports isFromCache().
			event = new CustomActivityTypeListBackendResponseEvent(
					1);
			event.setType(getType());

			((CustomActivityTypeListBackendResponseEvent) event)
					.setCustomActivityTypeList(activities);

		 }else{

			event = getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"childElement is null");
		}

		return event;
	}

	/**
	 * Returns event instance.
	 * 
	 * @return the response event
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new CustomActivityTypeListBackendResponseEvent(getType(),
				status, errorCode, errorMessage, false);
	}

	/**
	 * Result response approach for list backend responses.
	 * 
	 * @return the response from cache or return error
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO dto, int status, int errorCode, String errorMessage) {
		// Unlike processRequestAndResponse, this ignores isGetFromCache and accepts an empty
		// cached list; only null or a cache exception leads to the error event.
		Vector activities = null;
		try {
			activities = mC.getMobiCacheService()
					.getCustomActivityTypeList();
		} catch (Exception e) {
		}
		CustomActivityTypeListBackendResponseEvent event;
		if (activities != null) {
			event = new CustomActivityTypeListBackendResponseEvent(
					1, true);
			event.setCustomActivityTypeList(activities);
		} else {
			// The cast holds because getResponseEvent in this class always builds a
			// CustomActivityTypeListBackendResponseEvent.
			event = (CustomActivityTypeListBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}

		return event;
	}

	/**
	 * Update cache by the event responded or get from cache.
	 * 
	 * @param responseEvent
	 *            the event
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		CustomActivityTypeListBackendResponseEvent event1 = (CustomActivityTypeListBackendResponseEvent) responseEvent;

		try {
			// Events served from cache are not written back. Cache errors are ignored so they
			// cannot fail the response.
			if (!event1.isFromCache()) {
				mC.getMobiCacheService().setCustomActivityTypeList(
							event1.getCustomActivityTypeList());				
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Gets the child element name.
	 * 
	 * @return the child element name
	 */
	@Override
	public String getChildElementName() {
		return "tlist";
	}

	/**
	 * Gets the request element name.
	 * 
	 * @return the request element name
	 */
	@Override
	protected String getRequestElementName() {
		return "customActivityTypeList";
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	@Override
	protected int getType() {
		return 1307;
	}

}
