/*
 * Sends one edited task to the backend and then writes the task that was sent into the cache.
 * buildSubRequest puts the task's ids, duration, expected date and status into attributes, and its
 * free text into encoded child elements. The long argument is not used to build the request. It is
 * passed on to updateCache as the task list the task belonged to before, so the cache can account
 * for a move between lists.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SetTaskRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SetTaskRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/task/edit.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long oldTaskListId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		TaskDTO task = (TaskDTO) dto;

		StringBuffer sb = new StringBuffer();
		// A null dto gives an empty body, but the URL is still set.
		if (task != null) {

			sb.append("<task id=\"");
			sb.append(task.getTaskId());
			sb.append("\"");

			sb.append(" tlId=\"");
			sb.append(task.getTaskListId());
			sb.append("\"");

			sb.append(" aId=\"");
			sb.append(task.getAssignedTo());
			sb.append("\"");

			sb.append(" cId=\"");
			sb.append(task.getCategoryId());
			sb.append("\"");

			sb.append(" eDur=\"");
			sb.append(task.getExpectedDuration());
			sb.append("\"");

			// The expected date is sent as the millisecond value from getExpectedDateInMs, not as
			// a formatted date.
			sb.append(" eDate=\"");
			sb.append(task.getExpectedDateInMs());
			sb.append("\"");

			sb.append(" status=\"");
			sb.append(task.getStatusId());
			// Only the status attribute closes the opening tag; any attribute added after it must
			// go before this append.
			sb.append("\">");

			sb.append("<desc>");
			// Free text goes through xmlEncodeString so markup characters in the description
			// cannot break the element; numeric attributes are appended raw.
			sb.append(xmlEncodeString(getStringValue(task.getDescription())));
			sb.append("</desc>");

			sb.append("<cName>");
			sb.append(xmlEncodeString(getStringValue(task.getCategoryName())));
			sb.append("</cName>");

			sb.append("</task>");
		}

		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected void updateCache(long oldTaskListId, BaseDTO dto, BackendResponseEvent responseEvent) {

		// update replica in cache
		TaskDTO task = (TaskDTO) dto;
		// Unlike the task-list handler, no status is read from the event; the task that was sent
		// is written to the cache as given.
		mC.getMobiCacheService().updateTaskList(task, oldTaskListId);
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// A plain BackendResponseEvent is enough here because updateCache takes nothing from the
		// event.
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "editTask";
	}

	@Override
	protected int getType() {
		return 1109;
	}
}
