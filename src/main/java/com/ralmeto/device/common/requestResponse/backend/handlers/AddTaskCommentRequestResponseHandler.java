/*
 * Builds the body for adding a comment to a task: a single comment element holding the encoded
 * text. The task id comes in as the last argument. Replies and errors become plain
 * BackendResponseEvents of type 1100 rather than a specialised subclass.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskCommentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Posts one comment on a task. The task id is placed in the URL path, not in the body.
 */
public class AddTaskCommentRequestResponseHandler extends BackendRequestResponseHandler {

	private final static String LOG_TAG = AddTaskCommentRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long taskId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		TaskCommentDTO taskCommentDTO = (TaskCommentDTO) dto;

		StringBuffer sb = new StringBuffer();
		sb.append("<comment>").append(xmlEncodeString(taskCommentDTO.getComment())).append("</comment>");
		
		// The long id is concatenated as is, so a task id of 42 gives
		// /api/device/task/42/comment/add.html before getUrl is applied.
		requestContext.setUrl(getUrl("/api/device/task/" + taskId + "/comment/add.html"));
		return sb.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "addComment";
	}

	@Override
	protected int getType() {
		return 1100;
	}
}
