/*
 * Bundles a task with the name of the task list it belongs in and a private flag. All three are
 * set through the only constructor; the class has no no-argument constructor.
 */
package com.ralmeto.device.common.dto;

public class TaskAddDTO extends BaseDTO {

	private TaskDTO task;
	private String taskListName;
	private boolean privateFlag;

	public TaskAddDTO(TaskDTO task, String taskListName, boolean privateFlag) {
		super();
		this.task = task;
		this.taskListName = taskListName;
		this.privateFlag = privateFlag;
	}

	public TaskDTO getTask() {
		return task;
	}

	public void setTask(TaskDTO task) {
		this.task = task;
	}

	public String getTaskListName() {
		return taskListName;
	}

	public void setTaskListName(String taskListName) {
		this.taskListName = taskListName;
	}

	public boolean isPrivateFlag() {
		return privateFlag;
	}

	public void setPrivateFlag(boolean privateFlag) {
		this.privateFlag = privateFlag;
	}

}
