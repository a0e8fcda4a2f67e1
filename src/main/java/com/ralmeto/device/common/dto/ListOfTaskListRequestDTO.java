package com.ralmeto.device.common.dto;

/**
 * Request for the user's task lists; taskDetails asks for the tasks of each list as well.
 */
public class ListOfTaskListRequestDTO extends BaseDTO {

	private boolean taskDetails = false;

	public boolean isTaskDetails() {
		return taskDetails;
	}

	public void setTaskDetails(boolean taskDetails) {
		this.taskDetails = taskDetails;
	}
}
