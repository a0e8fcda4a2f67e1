/*
 * Holds one task list and its tasks in a form Android can pass in a Parcel, built either from a
 * TaskListDTO or from a Parcel written by writeToParcel. writeToParcel emits the id, the creation
 * time, the name and the private flag as an int, then a task count followed by each task. The
 * private Parcel constructor reads them back in that same order, so the two must change together.
 * getCategoryList and getUserList scan the tasks to build de-duplicated id and name lists.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParcelableTaskList implements Parcelable {

	/**
	 * Android uses this creator to rebuild instances from a Parcel; createFromParcel hands off to
	 * the private constructor, which reads fields in write order.
	 */
	public static final Parcelable.Creator<ParcelableTaskList> CREATOR = new Parcelable.Creator<ParcelableTaskList>() {
		@Override
		public ParcelableTaskList createFromParcel(Parcel in) {
			return new ParcelableTaskList(in);
		}

		@Override
		public ParcelableTaskList[] newArray(int size) {
			return new ParcelableTaskList[size];
		}
	};

	private long taskListId;
	/**
	 * Creation time in epoch milliseconds from Date.getTime(), or 0 when the DTO had no date.
	 */
	private long createdDate;
	private String name;
	private boolean privateFlag;
	/**
	 * Starts empty so both constructors can append to it directly.
	 */
	private List<ParcelableTask> tasks = new ArrayList<>();

	public ParcelableTaskList() {

	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(taskListId);
		out.writeLong(createdDate);
		out.writeString(name);
		// The boolean is stored as 1 or 0; the reader treats only 1 as true.
		out.writeInt(privateFlag ? 1 : 0);
		// The count is written before the tasks so the reader knows how many readParcelable calls
		// to make.
		out.writeInt(tasks.size());
		for (ParcelableTask task : tasks) {
			out.writeParcelable(task, flags);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private ParcelableTaskList(Parcel in) {
		taskListId = in.readLong();
		createdDate = in.readLong();
		name = in.readString();
		privateFlag = in.readInt() == 1 ? true : false;

		int taskCount = in.readInt();
		if (taskCount > 0) {
			for (int i = 0; i < taskCount; i++) {
				// ParcelableTask's class loader is passed so the nested Parcelable's creator can
				// be found.
				tasks.add(in.readParcelable(ParcelableTask.class.getClassLoader()));
			}
		}
	}

	public ParcelableTaskList(TaskListDTO taskListDTO) {
		this.taskListId = taskListDTO.getTaskListId();
		// A null DTO date becomes 0 rather than failing on getTime().
		this.createdDate = taskListDTO.getCreatedDate() == null ? 0 : taskListDTO.getCreatedDate().getTime();
		this.name = taskListDTO.getName();
		this.privateFlag = taskListDTO.isPrivateFlag();
		if (taskListDTO.getTasks() != null) {
			for (int i = 0; i < taskListDTO.getTasks().size(); i++) {
				// Each DTO element is cast to TaskDTO and wrapped; a null task list on the DTO
				// leaves tasks empty.
				this.tasks.add(new ParcelableTask((TaskDTO) taskListDTO.getTasks().get(i)));
			}
		}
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

	public long getCreatedDate() {
		return createdDate;
	}

	public List<ParcelableTask> getTasks() {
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

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setTasks(List<ParcelableTask> tasks) {
		this.tasks = tasks;
	}

	/**
	 * Returns one entry per distinct positive category id, in order of first appearance, taking
	 * the name from that first task; ids of 0 or less are skipped. For tasks with category ids 3,
	 * 0, 3, 5 the result holds ids 3 and 5.
	 */
	public List<ParcelableIdName> getCategoryList() {
		List<ParcelableIdName> categoryList = new ArrayList<ParcelableIdName>();
		Set<Long> idList = new HashSet<>();
		if (tasks != null) {
			for (ParcelableTask task : tasks) {
				if ((task.getCategoryId() > 0) && !idList.contains(task.getCategoryId())) {
					idList.add(task.getCategoryId());
					categoryList.add(new ParcelableIdName(task.getCategoryId(), task.getCategoryName()));
				}
			}
		}
		return categoryList;
	}

	/**
	 * Same scan as getCategoryList but keyed on the assignee id: for assignees 7, 7, 0 it returns
	 * a single entry for 7.
	 */
	public List<ParcelableIdName> getUserList() {
		List<ParcelableIdName> categoryList = new ArrayList<ParcelableIdName>();
		Set<Long> idList = new HashSet<>();
		if (tasks != null) {
			for (ParcelableTask task : tasks) {
				if ((task.getAssignedTo() > 0) && !idList.contains(task.getAssignedTo())) {
					idList.add(task.getAssignedTo());
					categoryList.add(new ParcelableIdName(task.getAssignedTo(), task.getAssignedToName()));
				}
			}
		}
		return categoryList;
	}

}
