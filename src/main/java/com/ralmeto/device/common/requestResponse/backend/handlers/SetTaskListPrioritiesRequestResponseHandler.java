package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Saves the task priorities of one task list. The body is a self-closing taskList element with the
 * list id, followed by one self-closing task element per task.
 */
public class SetTaskListPrioritiesRequestResponseHandler extends BackendRequestResponseHandler {
	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = SetTaskListPrioritiesRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/task/priorities/save.html";

	/**
	 * Build xml sub request by this object data.
	 * 
	 * @param requestContext
	 *            the req ctx
	 * @param tokenId
	 *            the token id
	 * @param dto
	 *            the dto
	 * @param id
	 *            the id
	 * 
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		TaskListDTO taskListDto = (TaskListDTO) dto;
		StringBuffer subRequest = new StringBuffer();
		
		if(taskListDto!=null) {
			// Task elements are written as siblings after this element, not inside it.
			subRequest.append("<taskList id=\"").append(taskListDto.getTaskListId()).append("\" />");
			
			if(taskListDto.getTasks()!=null) {
				for (int i = 0; i < taskListDto.getTasks().size(); i++) {
					// Every entry in the tasks vector must be a TaskDTO, or this cast throws.
					// Tasks are sent in vector order.
					TaskDTO taskDto =  (TaskDTO) taskListDto.getTasks().elementAt(i);
					subRequest.append("<task id=\"").append(taskDto.getTaskId()).append("\" ");
					subRequest.append("priority=\"").append(taskDto.getPriority()).append("\" />");
				}
			}
		}
		
		// The URL is set even for a null dto, in which case the sub request is empty.
		requestContext.setUrl(getUrl(URL_PATH));
		return subRequest.toString();
	}

	/**
	 * Gets the response event.
	 * 
	 * @param status
	 *            the status
	 * @param errorCode
	 *            the error code
	 * @param errorMessage
	 *            the error details
	 * 
	 * @return the response event
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@Override
	protected String getRequestElementName() {
		return "savePriorities";
	}

	@Override
	protected int getType() {
		return 1111;
	}
}
