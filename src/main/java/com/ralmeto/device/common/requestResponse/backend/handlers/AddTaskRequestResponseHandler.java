/*
 * Sends a new task to the backend. buildSubRequest writes one task element whose attributes hold
 * the list id, private flag, assignee, category, expected duration, expected date in milliseconds
 * and status. Its children hold the encoded task list name, description and category name. Replies
 * and errors become plain BackendResponseEvents stamped with type 1102.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskAddDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AddTaskRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String URL_PATH = "/api/device/task/add.html";

	private final static String LOG_TAG = AddTaskRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		TaskAddDTO taskAddDTO = (TaskAddDTO) dto;
		StringBuffer sb = new StringBuffer();
		// A TaskAddDTO without a task yields an empty body while the URL is still set; a null DTO
		// itself throws NullPointerException here.
		if (taskAddDTO.getTask() != null) {
			// Attribute values are appended without xmlEncodeString; only the three text children
			// below are encoded.
			sb.append("<task tlId=\"");
			sb.append(taskAddDTO.getTask().getTaskListId());
			sb.append("\" private=\"");
			// The private flag is read from the TaskAddDTO itself, while every other attribute is
			// read from its task.
			sb.append((taskAddDTO.isPrivateFlag() ? "Y" : "N"));
			sb.append("\" aId=\"");
			sb.append(taskAddDTO.getTask().getAssignedTo());
			sb.append("\" cId=\"");
			sb.append(taskAddDTO.getTask().getCategoryId());
			sb.append("\" eDur=\"");
			sb.append(taskAddDTO.getTask().getExpectedDuration());
			sb.append("\" eDate=\"");
			sb.append(taskAddDTO.getTask().getExpectedDateInMs());
			sb.append("\" status=\"");
			sb.append(taskAddDTO.getTask().getStatusId());
			sb.append("\">");
			sb.append("<tlName>");
			sb.append(xmlEncodeString(taskAddDTO.getTaskListName()));
			sb.append("</tlName>");
			sb.append("<desc>");
			sb.append(xmlEncodeString(taskAddDTO.getTask().getDescription()));
			sb.append("</desc>");
			sb.append("<cName>");
			sb.append(xmlEncodeString(taskAddDTO.getTask().getCategoryName()));
			sb.append("</cName>");
			sb.append("</task>");
		}

		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	/**
	 * Has the same signature as the base method, so it overrides it despite the missing
	 * annotation.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@Override
	protected String getRequestElementName() {
		return "addTask";
	}

	@Override
	protected int getType() {
		return 1102;
	}
}
