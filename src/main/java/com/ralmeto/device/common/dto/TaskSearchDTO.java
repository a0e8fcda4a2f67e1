/*
 * Search criteria for tasks: list, category, assignee, status and free text, added to whatever
 * BaseSearchDTO carries. The fields are plain values with no checks, and unset ids stay 0.
 */
package com.ralmeto.device.common.dto;

public class TaskSearchDTO extends BaseSearchDTO {

	private long taskListId;
	private long categoryId;
	private long assignedTo;
	/**
	 * A long here, whereas TaskDTO.statusId is an int.
	 */
	private long status;
	private String text;

	public TaskSearchDTO() {
		super();
	}

	public long getTaskListId() {
		return taskListId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public long getAssignedTo() {
		return assignedTo;
	}

	public long getStatus() {
		return status;
	}

	public String getText() {
		return text;
	}

	public void setTaskListId(long taskListId) {
		this.taskListId = taskListId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
	}

}
