/*
 * Starts an activity on the backend and records it in the cache as the current activity.
 * buildSubRequest writes the activity's ids, start and end times and task id as attributes of one
 * empty activity element. getResponseFromXml parses the reply with the inherited
 * processActivityFromXml and wraps the result in a status-1 ActivityBackendResponseEvent. A parse
 * failure goes to the fallback with status 2 and code 16. updateCache places the returned activity
 * into the CurrentActivityDTO, creating one if the cache has none, and sets the shift start time
 * only once.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CurrentActivityDTO;
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class StartActivityRequestResponseHandler extends ActivityRequestResponseHandler {

	private static final String LOG_TAG = StartActivityRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/activity/start.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// dto must not be null; there is no guard here.
		ActivityDTO activity = (ActivityDTO) dto;

		StringBuffer sb = new StringBuffer();

		sb.append("<activity id=\"");
		// Each later append opens with the closing quote of the attribute before it, so the final
		// quote is written by the append that closes the tag.
		sb.append(activity.getActivityId());

		sb.append("\" wId=\"");
		sb.append(activity.getWorkOrderId());

		sb.append("\" atId=\"");
		sb.append(activity.getActivityTypeId());

		sb.append("\" catId=\"");
		sb.append(activity.getCustomActivityTypeId());

		sb.append("\" st=\"");
		sb.append(activity.getStartTime());

		sb.append("\" et=\"");
		sb.append(activity.getEndTime());

		sb.append("\" tId=\"");
		sb.append(activity.getTaskId());

		// catName is added only when the name is non-null and non-empty; otherwise the tag closes
		// right after tId.
		if (activity.getCustomActivityTypeName() != null && activity.getCustomActivityTypeName().length() > 0) {
			sb.append("\" catName=\"");
			sb.append(xmlEncodeString(activity.getCustomActivityTypeName()));
		}

		sb.append("\">");

		sb.append("</activity>");

		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ActivityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		ActivityDTO activity;
		try {
			//parse dto from xml
			activity = processActivityFromXml(xmlProcessor, childElement);

		} catch (Exception ex) {
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", ex);
			// Any exception from parsing, not only malformed XML, ends up in this fallback.
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "Error in parsing activity xml");
		}

		ActivityBackendResponseEvent response = new ActivityBackendResponseEvent(1);
		response.setType(getType());
		response.setActivity(activity);

		return response;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

		ActivityBackendResponseEvent response = (ActivityBackendResponseEvent) responseEvent;

		// update replica in cache
		ActivityDTO activity = response.getActivity();
		// A response without an activity leaves the cached current activity unchanged.
		if (activity != null) {

			CurrentActivityDTO currentActivity = mC.getMobiCacheService().getCurrentActivity();
			if (currentActivity == null) {
				currentActivity = new CurrentActivityDTO();
			}
			currentActivity.setCurrentActivity(activity);
			// Zero means no shift start has been recorded yet. If the cached value is 0 and the
			// activity starts at 5000, the shift start becomes 5000. A later activity starting at
			// 9000 leaves it at 5000.
			if (currentActivity.getShiftStartTime() == 0) {
				currentActivity.setShiftStartTime(activity.getStartTime());
			}

			mC.getMobiCacheService().setCurrentActivity(currentActivity);
		}

	}

	@Override
	protected String getRequestElementName() {
		return "startActivity";
	}

	@Override
	protected int getType() {
		return 1302;
	}
}
