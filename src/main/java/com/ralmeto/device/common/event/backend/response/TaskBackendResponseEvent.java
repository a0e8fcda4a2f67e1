/*
 * Backend response event holding one TaskDTO, and the constructors without a type argument use
 * 1108.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.TaskDTO;

public class TaskBackendResponseEvent extends BackendResponseEvent {

	private TaskDTO taskDTO;

	public TaskBackendResponseEvent(int status){
		super(1108, status, false);
	}

	public TaskBackendResponseEvent(int status, boolean fromCache){
		super(1108, status, fromCache);
	}

	/**
	 * Passes the caller's type through unchanged, so an event built here need not carry 1108.
	 */
	public TaskBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache){
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public TaskDTO getTaskDTO() {
		return taskDTO;
	}

	public void setTaskDTO(TaskDTO taskDTO) {
		this.taskDTO = taskDTO;
	}
}
