/*
 * Searches time-tracking entries for one entity, filtered by entity type, status, time type and a
 * date range, and falls back to today's cached entries when the reply cannot be used.
 * buildSubRequest derives the URL from the entity id and writes the filter body.
 * getResponseFromXml parses entityTimeTrackingList replies and sends every failure through
 * getResponseFromCacheOrReturnError. updateCache pushes non-empty network results into the cache
 * service. The fallback reads only today's range, not the range that was searched.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchTimeTrackingListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();

		SearchEntityDTO searchEntityDTO = (SearchEntityDTO) dto;

		Log.e("MobiDebug", "TimeTracking search data " + searchEntityDTO.toJson());

		buffer.append("<entityId>");
		buffer.append(searchEntityDTO.getEntityId());
		buffer.append("</entityId>");

		buffer.append("<entityTypeId>");
		buffer.append(searchEntityDTO.getEntityTypeId());
		buffer.append("</entityTypeId>");

		buffer.append("<entityId>");
		buffer.append(searchEntityDTO.getEntityId());
		buffer.append("</entityId>");

		buffer.append("<statusId>");
		buffer.append(searchEntityDTO.getStatusId());
		buffer.append("</statusId>");

		buffer.append("<timeType>");
		buffer.append(searchEntityDTO.getTimeType());
		buffer.append("</timeType>");

		buffer.append("<fromDate>");
		buffer.append(getStringValue(searchEntityDTO.getFromDate()));
		buffer.append("</fromDate>");

		buffer.append("<toDate>");
		buffer.append(getStringValue(searchEntityDTO.getToDate()));
		buffer.append("</toDate>");

		requestContext.setUrl(getUrl("/api/device/entity/" + searchEntityDTO.getEntityId() + "/timeTracking/search.html"));

		return buffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new TimeTrackingListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		TimeTrackingListBackendResponseEvent response = null;
		Vector docList = new Vector();

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		} else if (!childElement.getName().equals("entityTimeTrackingList")) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"docList\"");
		}

		int numElements = childElement.getChildCount();
		for (int i = 0; i < numElements; i++) {
			// 4 is the element node type
			if (childElement.getType(i) == 4) {
				Element docXml = (Element) childElement.getChild(i);
				if (docXml != null) {
					if (docXml.getName().equals("timeTracking")) {
						Object parsedDoc;
						try {
							parsedDoc = XmlParsingUtil.parseTimeTracking(xmlProcessor, docXml);
							docList.addElement(parsedDoc);
						} catch (Exception e) {
							return getResponseFromCacheOrReturnError(id, dto, 2, 16, "error in parsing is not \"docList\"");
						}
					}

				}
			}
		}
		response = new TimeTrackingListBackendResponseEvent(1);
		response.setType(getType());
		response.setList(docList);

		return response;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		TimeTrackingListBackendResponseEvent response = null;
		EntitySearchDTO searchDto = (EntitySearchDTO) dto;
		Vector data = new Vector();
		try {
			// today's range, from 00:00:00 to 23:59:59
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 00);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 00);
			// Called at 14:37:12, this gives today 00:00:00 as fromDate and today 23:59:59 as
			// toDate, both in the default time zone. The millisecond field keeps its current value
			// in both.
			long fromDate = c.getTimeInMillis();

			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			long toDate = c.getTimeInMillis();
			data = mC.getMobiCacheService().getTimeTrackingListForDateRange(fromDate, toDate);
			// If the cache returns null, data.size() throws here. The Throwable is caught below,
			// and the null data then leads to the error branch.
			Log.e("MobiDebug", "list updated " + data.size() + " for dates " + fromDate + " ," + toDate);
		} catch(Throwable th) {
			Log.e("MobiDebug", "getTimeTrackingListForDateRange failed ", th);
		}

		if (data != null && data.size() > 0) {
			response = new TimeTrackingListBackendResponseEvent(1, true);
			response.setList(data);
		} else {
			response = (TimeTrackingListBackendResponseEvent) getResponseEvent(status, errorCode, "No time tracking data found in cache");
		}
		return response;

	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		TimeTrackingListBackendResponseEvent timeList = (TimeTrackingListBackendResponseEvent) responseEvent;
		if (timeList.getList() != null && timeList.getList().size() > 0) {
			if (!timeList.isFromCache()) {
				try {
					mC.getMobiCacheService().updateTimeTrackingList(timeList.getList(), true);
				} catch (Exception e) {
				}
			}
		}

	}

	@Override
	public String getChildElementName() {
		return "entityTimeTrackingList";
	}

	@Override
	protected String getRequestElementName() {
		return "entityTimeTrackingList";
	}

	@Override
	protected int getType() {
		return 1650;
	}
}
