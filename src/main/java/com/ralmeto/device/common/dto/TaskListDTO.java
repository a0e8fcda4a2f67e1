/*
 * A named task list that keeps TaskDTO objects in a Vector and offers lookup by id, removal and
 * insertion helpers. Two lists are equal when their taskListId matches.
 */
package com.ralmeto.device.common.dto;

import java.util.Date;
import java.util.Vector;

public class TaskListDTO extends BaseDTO {

	private long taskListId;
	private String name;
	private boolean privateFlag;
	private Date createdDate;
	/**
	 * Starts as an empty Vector so addTask works on a new object. getTask and removeTask tolerate
	 * a null list set through setTasks, but both addTask overloads need it non-null.
	 */
	private Vector tasks = new Vector();

	public TaskListDTO() {
		super();
	}

	public long getTaskListId() {
		return taskListId;
	}

	public String getName() {
		return name;
	}

	public boolean isPrivateFlag() {
		return privateFlag;
	}

	public Vector getTasks() {
		return tasks;
	}

	public void setTaskListId(long taskListId) {
		this.taskListId = taskListId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrivateFlag(boolean privateFlag) {
		this.privateFlag = privateFlag;
	}

	public void setTasks(Vector tasks) {
		this.tasks = tasks;
	}

	/**
	 * Scans linearly and returns the first task with a matching id, or null. The cast requires
	 * every element to be a TaskDTO.
	 */
	public TaskDTO getTask(long taskId) {
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); i++) {
				TaskDTO task = (TaskDTO) tasks.elementAt(i);
				if (task.getTaskId() == taskId)
					return task;
			}
		}
		return null;
	}

	public void removeTask(TaskDTO taskToRemove) {
		if (tasks == null || taskToRemove == null)
			return;
		// removeElement uses TaskDTO.equals, so it removes the first task with the same id, which
		// need not be the same instance.
		tasks.removeElement(taskToRemove);
	}

	public void addTask(TaskDTO task) {
		tasks.addElement(task);
	}

	/**
	 * Only indexes 0 to size-1 are accepted; anything else is silently ignored. With 3 tasks,
	 * index 2 inserts before the current last task, while index 3 does nothing. Inserting into an
	 * empty list this way therefore never works; use addTask(task) to append.
	 */
	public void addTask(TaskDTO task, int index) {
		if (index >= tasks.size() || index < 0)
			return;
		tasks.insertElementAt(task, index);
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
		return obj != null && obj instanceof TaskListDTO
				&& ((TaskListDTO) obj).taskListId == taskListId;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return (int) taskListId;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return name;
	}

}
