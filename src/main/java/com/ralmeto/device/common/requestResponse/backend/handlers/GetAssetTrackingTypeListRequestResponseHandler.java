/*
 * Loads the asset tracking types as CustomActivityTypeDTO entries, using the cache first when the
 * search asks for it. processRequestAndResponse returns a non-empty cached list directly and
 * otherwise lets the base class send the request. getResponseFromXml reads each "type" element,
 * filling in defaults for missing attributes. The overridden fallback answers parse failures with
 * any cached list. updateCache stores a fresh list unless the event reports it came from the
 * cache.
 */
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

public class GetAssetTrackingTypeListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetAssetTrackingTypeListRequestResponseHandler.class
			.getName();

	/**
	 * Relative path that buildSubRequest turns into the request URL.
	 */
	private static final String URL_PATH = "/api/device/asset/trackingTypeList.html";

	@Override
	public String getChildElementName()
	{
		// Reply element name; it differs from the request element name below, and
		// getResponseFromXml checks against it.
		return "tlist";
	}

	@Override
	protected int getType() {
		return 1307;
	}

	@Override
	protected String getRequestElementName() {
		return "customActivityTypeList";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		// Empty body fragment: no search fields are sent.
		return "";
	}

	/* Overriding
	 * com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * .processRequestAndResponse(long id, BaseDTO in)
	 */
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {

		// dto must be an ActivitySearchDTO. The cache is read only when the search asks for it;
		// otherwise the network is always used.
		ActivitySearchDTO searchDTO = (ActivitySearchDTO) dto;
		// The Vector starts empty, so when the cache is not requested the size check below fails
		// and the network path is taken.
		Vector activityTypeList = new Vector();

		if (searchDTO.isGetFromCache()) {
			// Any Throwable from the cache read is ignored and counts as a miss. A null result is
			// also a miss, because of the null check below.
			try {
				activityTypeList = mC.getMobiCacheService()
						.getAssetTrackingTypeList();
			} catch (Throwable e) {

			}
		}

		if (activityTypeList != null && activityTypeList.size() > 0) {

			// Cache hit: the type is set explicitly and the cached list is returned without a
			// network call.
			CustomActivityTypeListBackendResponseEvent event = new CustomActivityTypeListBackendResponseEvent(
					1, true);
			event.setType(getType());
			event.setCustomActivityTypeList(activityTypeList);
			return event;
		}

		return super.processRequestAndResponse(id, dto);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long type, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector activityTypes = new Vector();
		// A null or misnamed element goes to the overridden fallback, with status 2 and code 16.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(type, dto,
					2,
					16,
					"childElement is null");
		}

		if (!childElement.getName().equals("tlist")) {
			return getResponseFromCacheOrReturnError(type, dto,
					2,
					16,
					"name is not \"tlist\"");
		}

		int childcount = childElement.getChildCount();
		// Each "type" element child becomes one DTO, and missing attributes take defaults: id 0,
		// billable true, listOrder 1. For example, <type id="7" name="Repair"/> gives id 7,
		// billable true and listOrder 1.
		for (int i = 0; i < childcount; i++) {
			// type 4 marks element nodes
			if (childElement.getType(i) == 4) {
				Element childChild = (Element) childElement.getChild(i);
				if (childChild != null) {
					String childchildName = childChild.getName();
					if (childchildName.equals("type")) {
						long id = xmlProcessor.getAttributeLongValue(childChild,
								"id", 0);
						String name = xmlProcessor.getAttributeValue(childChild,
								"name");
						boolean billable = xmlProcessor.getAttributeBooleanValue(
								childChild, "billable", true);
						int listOrder = xmlProcessor.getAttributeIntValue(
								childChild, "listOrder", 1);
						CustomActivityTypeDTO activityTypeDTO = new CustomActivityTypeDTO(
								id, name);
						activityTypeDTO.setBillable(billable);
						activityTypeDTO.setListOrder(listOrder);
						activityTypes.addElement(activityTypeDTO);
					}
				}
			}
		}

		// The success event is built with 1 and then given the type and the parsed list, which may
		// be empty.
		CustomActivityTypeListBackendResponseEvent customActivityTypeListBackendResponseEvent = new CustomActivityTypeListBackendResponseEvent(
				1);
		customActivityTypeListBackendResponseEvent.setType(getType());
		customActivityTypeListBackendResponseEvent
				.setCustomActivityTypeList(activityTypes);
		return customActivityTypeListBackendResponseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new CustomActivityTypeListBackendResponseEvent(getType(),
				status, errorCode, errorMessage, false);

	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

		// The cache is read here whatever the search flag says. Only Exception is caught, so an
		// Error from the cache read propagates; the processRequestAndResponse path catches
		// Throwable instead.
		Vector activityTypeList = null;

		try {
			activityTypeList = mC.getMobiCacheService()
					.getAssetTrackingTypeList();
		} catch (Exception e) {

		}

		BackendResponseEvent event = null;

		// A non-null cached list, even an empty one, replaces the error. The error event is built
		// only when the cache read gives null or throws.
		if (activityTypeList != null) {
			CustomActivityTypeListBackendResponseEvent customActivityTypeListBackendResponseEvent = new CustomActivityTypeListBackendResponseEvent(
					1, true);
			customActivityTypeListBackendResponseEvent
					.setCustomActivityTypeList(activityTypeList);
			event = customActivityTypeListBackendResponseEvent;
		} else {
			event = getResponseEvent(status, errorCode, errorMessage);
		}

		return event;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		CustomActivityTypeListBackendResponseEvent customActivityTypeListBackendResponseEvent = (CustomActivityTypeListBackendResponseEvent) responseEvent;

		try {
			// An event that reports it came from the cache is not written back. Failures while
			// writing are swallowed.
			if (!customActivityTypeListBackendResponseEvent.isFromCache()) {
				mC.getMobiCacheService().setAssetTrackingTypeList(
						customActivityTypeListBackendResponseEvent
								.getCustomActivityTypeList());
			}
		} catch (Exception e) {
		}
	}

}
