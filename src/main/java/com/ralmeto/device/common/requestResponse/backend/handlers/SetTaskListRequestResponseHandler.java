/*
 * Sends an edited task list to the backend and, on success, swaps the cached copy for the
 * server's. buildSubRequest turns the TaskListDTO into a taskList element and points the request
 * at the edit URL. updateCache then reads the TaskListBackendResponseEvent, which is the event
 * type that getResponseEvent builds.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SetTaskListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SetTaskListRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/task/taskList/edit.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long taskListId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		TaskListDTO taskList = (TaskListDTO) dto;

		StringBuffer sb = new StringBuffer();
		// A null dto yields an empty fragment, but the URL is still set below, so the request is
		// still aimed at the edit path.
		if (taskList != null) {

			sb.append("<taskList id=\"");
			sb.append(taskList.getTaskListId());
			sb.append("\"");

			sb.append(" private=\"");
			// The boolean flag is sent as a single letter: true gives private="Y" and false gives
			// private="N".
			sb.append(taskList.isPrivateFlag() ? "Y" : "N");
			sb.append("\">");

			sb.append("<name>");
			sb.append(xmlEncodeString(getStringValue(taskList.getName())));
			sb.append("</name>");

			sb.append("</taskList>");
		}

		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected void updateCache(long taskListId, BaseDTO dto, BackendResponseEvent responseEvent) {

		// replace the cached task list with the one from the response
		TaskListBackendResponseEvent taskListResponse = (TaskListBackendResponseEvent) responseEvent;
		// Only status 1 changes the cache; any other status leaves the cached list as it was.
		if (taskListResponse.getStatus() == 1) {
			// The old entry is removed by taskListId before the server's copy is added, so
			// both are not kept side by side.
			mC.getMobiCacheService().removeFromListOfTaskList(taskListId);
			mC.getMobiCacheService().addToListTaskListCache(taskListResponse.getTaskList());
		}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new TaskListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "editTaskList";
	}

	@Override
	protected int getType() {
		// This type is passed into every response event this handler creates, through
		// getResponseEvent.
		return 1110;
	}
}
