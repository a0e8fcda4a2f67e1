/*
 * Backend response event holding a TaskListDTO as its payload, which the setter supplies after
 * construction.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.TaskListDTO;

public class TaskListBackendResponseEvent extends BackendResponseEvent {

	private TaskListDTO taskList;

	public TaskListDTO getTaskList() {
		return taskList;
	}

	public void setTaskList(TaskListDTO taskList) {
		this.taskList = taskList;
	}

	/**
	 * Fixes the type at 1105 and fromCache at false, and the next constructor lets the caller set
	 * fromCache.
	 */
	public TaskListBackendResponseEvent(int status) {
		super(1105, status, false);
	}

	public TaskListBackendResponseEvent(int status, boolean fromCache) {
		super(1105, status, fromCache);
	}

	public TaskListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}
}
