/*
 * Searches asset tracking records for one entity and returns them in a
 * TimeTrackingListBackendResponseEvent with type 1650. The request sends entity, status, time type
 * and date fields to a URL built from the entity ID. An entityAssetTrackingList reply is parsed
 * item by item. Every failure, whether from the network or while parsing, falls back to cached
 * asset tracking entries for today. A fresh, non-empty server list is written back to the cache
 * through updateCache.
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

public class SearchAssetTrackingListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class
			.getName();

	/**
	 * Values are appended as they come, without xmlEncodeString, and the URL embeds the entity ID.
	 * For example, entity 42 gives "/api/device/entity/42/assetTracking/search.html".
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();
		SearchEntityDTO timeTrackingSearchDTO = (SearchEntityDTO) dto;

		sb.append("<entityId>").append(timeTrackingSearchDTO.getEntityId()).append("</entityId>");
		sb.append("<entityTypeId>").append(timeTrackingSearchDTO.getEntityTypeId()).append("</entityTypeId>");
		sb.append("<entityId>").append(timeTrackingSearchDTO.getEntityId()).append("</entityId>");
		sb.append("<statusId>").append(timeTrackingSearchDTO.getStatusId()).append("</statusId>");
		sb.append("<timeType>").append(timeTrackingSearchDTO.getTimeType()).append("</timeType>");
		sb.append("<fromDate>").append(timeTrackingSearchDTO.getFromDate()).append("</fromDate>");
		sb.append("<toDate>").append(timeTrackingSearchDTO.getToDate()).append("</toDate>");

		requestContext.setUrl(getUrl("/api/device/entity/" + timeTrackingSearchDTO.getEntityId() + "/assetTracking/search.html"));

		return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "entityTimeTrackingList";
	}

	@Override
	protected int getType() {
		return 1650;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new TimeTrackingListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	public String getChildElementName() {
		return "entityAssetTrackingList";
	}

	/**
	 * Unlike the other search handlers in this package, a null or misnamed child goes to the cache
	 * fallback rather than straight to an error event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector list = new Vector();
		if (childElement == null)
			return getResponseFromCacheOrReturnError(id, dto,
					2, 16, "childElement is null");
		String name = childElement.getName();
		if (!name.equals("entityAssetTrackingList"))
			return getResponseFromCacheOrReturnError(id, dto,
					2, 16, "name is not \"docList\"");
		int childCount = childElement.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (childElement.getType(i) == 4) {
				Element element = (Element) childElement.getChild(i);
				if (element != null && element.getName().equals("assetTracking")) {
					// One item that fails to parse abandons the whole reply and falls back to the
					// cache, discarding items already parsed.
					try {
						list.addElement(XmlParsingUtil.parseAssetTracking(
								xmlProcessor, element));
					} catch (Exception e) {
						return getResponseFromCacheOrReturnError(id, dto,
								2, 16, "error in parsing is not \"docList\"");
					}
				}
			}
		}

		TimeTrackingListBackendResponseEvent event = new TimeTrackingListBackendResponseEvent(1);
		event.setType(getType());
		event.setList(list);

		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		EntitySearchDTO entitySearchDTO = (EntitySearchDTO) dto;
		
		Vector list = new Vector();
		
		try
		{
			// today's range, from 00:00:00 to 23:59:59
			Calendar calendar = Calendar.getInstance();
			// The range is today's date from 00:00:00 to 23:59:59 in the device's default time
			// zone, both read from the same Calendar. If it is now 14:30:15, only the hour, minute
			// and second fields change.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			final long fromDate = calendar.getTimeInMillis();
		    calendar.set(Calendar.HOUR_OF_DAY, 23);
		    calendar.set(Calendar.MINUTE, 59);
		    calendar.set(Calendar.SECOND, 59);
		    final long toDate = calendar.getTimeInMillis();

		    list = mC.getMobiCacheService().getAssetTrackingListForDateRange(fromDate, toDate);

			Log.e("MobiDebug", "list updated " + list.size()
					+ " for dates " + fromDate + " ," + toDate);
		} 
		catch (Throwable e)
		{
			Log.e("MobiDebug", "getTimeTrackingListForDateRange failed ", e);
		}
		
		TimeTrackingListBackendResponseEvent timeTrackingListBackendResponseEvent;
		
		// The cache result may be null. Both null and empty produce the error event with the given
		// status and error code.
		if (list != null && list.size() > 0) {
			// Cached entries produce status 1 regardless of the incoming status. On the error path
			// the caller's status and code are kept, but the message is replaced with a fixed one.
			timeTrackingListBackendResponseEvent = new TimeTrackingListBackendResponseEvent(1, true);
			timeTrackingListBackendResponseEvent.setList(list);
		} else
			timeTrackingListBackendResponseEvent = (TimeTrackingListBackendResponseEvent) getResponseEvent(status, errorCode, "No time tracking data found in cache");
		return timeTrackingListBackendResponseEvent;
	}

	/**
	 * Only a non-empty list that did not come from the cache is written back, which keeps fallback
	 * results from being re-stored. Cache write errors are ignored.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		final TimeTrackingListBackendResponseEvent timeTrackingListBackendResponseEvent = (TimeTrackingListBackendResponseEvent) responseEvent;
		
		if (timeTrackingListBackendResponseEvent.getList() != null
				&& timeTrackingListBackendResponseEvent.getList().size() > 0
				&& !timeTrackingListBackendResponseEvent.isFromCache()) {
			try {
				mC.getMobiCacheService().updateAssetTrackingList(
						timeTrackingListBackendResponseEvent.getList(), true);
			} catch (Exception e) {
			}

		}
	}
}
