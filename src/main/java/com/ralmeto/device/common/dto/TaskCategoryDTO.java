/*
 * Id and name pair for a task category, whose identity rests only on the id.
 */
package com.ralmeto.device.common.dto;

public class TaskCategoryDTO extends BaseDTO {

	private long taskCategoryId;
	private String taskCategoryName;

	public TaskCategoryDTO(long taskCategoryId, String taskCategoryName) {
		super();
		this.taskCategoryId = taskCategoryId;
		this.taskCategoryName = taskCategoryName;
	}

	public long getTaskCategoryId() {
		return taskCategoryId;
	}

	public String getTaskCategoryName() {
		return taskCategoryName;
	}

	public void setTaskCategoryId(long taskCategoryId) {
		this.taskCategoryId = taskCategoryId;
	}

	public void setTaskCategoryName(String taskCategoryName) {
		this.taskCategoryName = taskCategoryName;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Returns the name alone, which is null if none was set.
		return taskCategoryName;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Compares ids only, so two categories with the same id but different names are equal.
		return obj != null && obj instanceof TaskCategoryDTO
				&& ((TaskCategoryDTO) obj).taskCategoryId == taskCategoryId;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Casts the id to int, which is consistent with equals. Ids that differ by a multiple of
		// 2^32 share a hash but stay unequal.
		return (int) taskCategoryId;
	}
}
