package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Builds the edit request for one task list and, when the response reports success, replaces the
 * cached entry with the server's copy.
 */
public class SetTaskListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SetTaskListRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/task/taskList/edit.html";

	@Override
	protected String buildSubRequest(RequestContext context, String totalNewMdsPath, BaseDTO obj, long lastModifiedTS) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		TaskListDTO taskList = (TaskListDTO) obj;

		StringBuffer sb = new StringBuffer();
		// A null task list yields an empty body, but the URL is still set below.
		if (taskList != null) {

			sb.append("<taskList id=\"");
			sb.append(taskList.getTaskListId());
			sb.append("\"");

			sb.append(" private=\"");
			sb.append(taskList.isPrivateFlag() ? "Y" : "N");
			sb.append("\">");

			sb.append("<name>");
			sb.append(xmlEncodeString(getStringValue(taskList.getName())));
			sb.append("</name>");

			sb.append("</taskList>");
		}

		context.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected void updateCache(long requestTimeStamp, BaseDTO obj, BackendResponseEvent event) {

		// replace the cached task list with the one from the response
		TaskListBackendResponseEvent taskListResponse = (TaskListBackendResponseEvent) event;
		// Only status 1 touches the cache; any other status leaves the cached list as it was.
		if (taskListResponse.getStatus() == 1) {
			// The old entry is removed by request timestamp before the server's copy is added, so
			// both are not kept side by side.
			mC.getMobiCacheService().removeFromListOfTaskList(requestTimeStamp);
			mC.getMobiCacheService().addToListTaskListCache(taskListResponse.getTaskList());
		}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int result, int errorCode, String errorDetail) {
		return new TaskListBackendResponseEvent(getType(), result, errorCode, errorDetail, false);
	}

	@Override
	protected String getRequestElementName() {
		return "editTaskList";
	}

	@Override
	protected int getType() {
		return 1110;
	}
}
