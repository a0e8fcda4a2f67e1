/*
 * Holds one task: ids, text, priority, status, creator and assignee, category, dates, address, and
 * lists of comments and activities. Equality and hash code use taskId only, so two instances with
 * the same id match in Vector lookups and removal even when other fields differ. copy produces a
 * new object whose fields point at the same Date, AddressDTO and Vector instances as the source.
 */
package com.ralmeto.device.common.dto;

import java.util.Date;
import java.util.Vector;

public class TaskDTO extends BaseDTO {

	/**
	 * Status values meant for statusId. Nothing in this class checks statusId against them.
	 */
	public static final int TASK_STATUS_OPEN = 1;
	public static final int TASK_STATUS_COMPLETED = 2;
	public static final int TASK_STATUS_ACKNOWLEDGED = 3;
	public static final int TASK_STATUS_IN_PROGRESS = 4;
	public static final int TASK_STATUS_RESOLVED = 5;

	private long taskId;
	private long taskListId;
	private String taskListName;
	private String description;
	private int priority;
	private int statusId;
	private Date createdDate;
	private String createdBy;
	private long assignedTo;
	private String assignedToName;
	private long categoryId;
	private String categoryName;
	private Vector commentList;
	private AddressDTO address;
	private Date expectedDate;
	/**
	 * Kept separately from expectedDate; setting one does not change the other.
	 */
	private long expectedDateInMs;
	private long expectedDuration;
	private Vector activityList;
	
	public TaskDTO() {
		super();
	}

	/**
	 * Shallow copy. If commentList is non-null, addComment on the copy also shows up in the
	 * original, because both share the Vector. If it is null, the copy creates a Vector of its own
	 * on its first addComment.
	 */
	public TaskDTO copy() {
		TaskDTO task = new TaskDTO();
		task.taskId = taskId;
		task.taskListId = taskListId;
		task.description = description;
		task.priority = priority;
		task.statusId = statusId;
		task.createdDate = createdDate;
		task.assignedTo = assignedTo;
		task.assignedToName = assignedToName;
		task.categoryId = categoryId;
		task.categoryName = categoryName;
		task.commentList = commentList;
		task.address = address;
		task.expectedDate = expectedDate;
		task.createdBy = createdBy;
		task.taskListName = taskListName;
		task.expectedDuration = expectedDuration;
		task.expectedDateInMs = expectedDateInMs;
		task.activityList = activityList;

		return task;
	}
	
	/**
	 * Creates the comment list on first use, so a task built with the no-argument constructor can
	 * take comments right away.
	 */
	public void addComment(TaskCommentDTO dto) {
		if(commentList == null)
			commentList = new Vector();
		commentList.addElement(dto);
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// With a null description, the result is just the id, e.g. "42". Up to 10 characters are
		// shown whole, e.g. "42: Fix shelf". Longer text is cut to 10 characters plus "...":
		// "Restock aisle 3" becomes "42: Restock ai...".
		if (description == null)
			return "" + taskId;
		if (description.length() <= 10)
			return taskId + ": " + description;
		return taskId + ": " + description.substring(0, 10) + "...";
	}

	public long getExpectedDateInMs() {
		return expectedDateInMs;
	}

	public void setExpectedDateInMs(long expectedDateInMs) {
		this.expectedDateInMs = expectedDateInMs;
	}

	public long getAssignedTo() {
		return assignedTo;
	}

	public String getAssignedToName() {
		return assignedToName;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public void setAssignedToName(String assignedToName) {
		this.assignedToName = assignedToName;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public long getTaskId() {
		return taskId;
	}

	public long getTaskListId() {
		return taskListId;
	}

	public String getDescription() {
		return description;
	}

	public int getPriority() {
		return priority;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setTaskListId(long taskListId) {
		this.taskListId = taskListId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equality by taskId alone is what lets TaskListDTO.removeTask find a task by id rather
		// than by instance.
		return obj != null && obj instanceof TaskDTO
				&& ((TaskDTO) obj).taskId == taskId;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Truncates the long id to int, which is consistent with equals.
		return (int) taskId;
	}

	public Vector getCommentList() {
		return commentList;
	}

	public void setCommentList(Vector commentList) {
		this.commentList = commentList;
	}

	public AddressDTO getAddress() {
		return address;
	}

	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	public Date getExpectedDate() {
		return expectedDate;
	}

	public void setExpectedDate(Date expectedDate) {
		this.expectedDate = expectedDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getTaskListName() {
		return taskListName;
	}

	public void setTaskListName(String taskListName) {
		this.taskListName = taskListName;
	}

	public long getExpectedDuration() {
		return expectedDuration;
	}

	public void setExpectedDuration(long expectedDuration) {
		this.expectedDuration = expectedDuration;
	}

	public Vector getActivityList() {
		return activityList;
	}

	public void setActivityList(Vector activityList) {
		this.activityList = activityList;
	}

}
