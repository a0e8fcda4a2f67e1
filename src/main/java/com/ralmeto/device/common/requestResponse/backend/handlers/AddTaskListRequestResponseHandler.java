/*
 * Creates a task list on the backend from a name and a private flag, reusing the response handling
 * of GetTaskListRequestResponseHandler. The body is one taskList element whose private attribute
 * is Y or N and whose name child holds encoded text.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.network.RequestContext;

public class AddTaskListRequestResponseHandler extends GetTaskListRequestResponseHandler {

	private final static String LOG_TAG = AddTaskListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/task/taskList/add.html";

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		TaskListDTO taskListDTO = (TaskListDTO) dto;

		StringBuffer sb = new StringBuffer();
		// A null DTO still sets the URL but sends an empty body.
		if (taskListDTO != null) {
			sb.append("<taskList private=\"");
			// True maps to Y, false to N.
			sb.append(taskListDTO.isPrivateFlag() ? "Y" : "N");
			sb.append("\">");
			sb.append("<name>");
			sb.append(xmlEncodeString(getStringValue(taskListDTO.getName())));
			sb.append("</name>");
			sb.append("</taskList>");
		}

		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "addtaskList";
	}

	@Override
	protected int getType() {
		return 1101;
	}

}
