/*
 * Carries a task between Android components as a Parcel, built from a TaskDTO or rebuilt through
 * CREATOR. Comments and activities are wrapped in their own parcelables and written as a count
 * followed by each entry. writeToParcel and the private Parcel constructor must keep the same
 * order. isCurrentJob and getCurrentActivityId are computed from the activity list's current
 * flags, and getStatusText maps the status code to a localized string resource.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.TaskCommentDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.devices.android.R;

import java.util.ArrayList;
import java.util.List;

public class ParcelableTask implements Parcelable {

    private long taskId;
    private long createdDate;
    private String description;
    private int priority;
    private int status;
    private long taskListId;
    private long assignedTo;
    private String assignedToName;
    private long categoryId;
    private String categoryName;
    /**
     * Starts as an empty list so the Parcel and DTO constructors can append without a null check.
     * A null passed to setComments is still written as a count of 0.
     */
    private List<ParcelableTaskComment> comments = new ArrayList<ParcelableTaskComment>();
    private ParcelableAddress address;
    private long expectedDate;
    private String createdBy;
    private String taskListName;
    private long expectedDuration;
    /**
     * Written to and read from the parcel, but isCurrentJob does not read it; that method derives
     * its answer from activityList.
     */
    private boolean currentJob = false;
    private long currentActivityId = 0;
    /**
     * Starts empty for the same reason as comments. The current-activity lookups scan this list in
     * order.
     */
    private List<ParcelableActivity> activityList = new ArrayList<ParcelableActivity>();

    /**
     * Leaves every field at its default, with both lists empty and address null, for callers that
     * fill the task through setters.
     */
    public ParcelableTask() {

    }

    /**
     * Mirrors writeToParcel field by field. Each list is read as an int count followed by that
     * many parcelables, so the counts must sit right before their entries.
     */
    private ParcelableTask(Parcel parcel) {
        taskId = parcel.readLong();
        createdDate = parcel.readLong();
        description = parcel.readString();
        priority = parcel.readInt();
        status = parcel.readInt();
        taskListId = parcel.readLong();
        assignedTo = parcel.readLong();
        assignedToName = parcel.readString();
        categoryId = parcel.readLong();
        categoryName = parcel.readString();
        // The count is 0 when the writer found a null list, so a null list comes back as an empty
        // one.
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            comments.add((ParcelableTaskComment) parcel.readParcelable(ParcelableTaskComment.class
                    .getClassLoader()));
        }
        expectedDate = parcel.readLong();
        createdBy = parcel.readString();
        taskListName = parcel.readString();
        expectedDuration = parcel.readLong();
        // An int of 1 restores true; any other value gives false.
        currentJob = parcel.readInt() == 1;
        currentActivityId = parcel.readLong();
        int count1 = parcel.readInt();
        for (int i = 0; i < count1; i++) {
            activityList.add((ParcelableActivity) parcel.readParcelable(ParcelableActivity.class.getClassLoader()));
        }
    }

    /**
     * taskDTO is dereferenced at once, so it must not be null. Nested comments, address and
     * activities are wrapped one by one into their parcelable forms.
     */
    public ParcelableTask(TaskDTO taskDTO) {
        taskId = taskDTO.getTaskId();
        // Stores epoch milliseconds from the Date, or 0 when the DTO has no created date.
        createdDate = (taskDTO.getCreatedDate() != null) ? taskDTO.getCreatedDate().getTime() : 0;
        description = taskDTO.getDescription();
        priority = taskDTO.getPriority();
        status = taskDTO.getStatusId();
        taskListId = taskDTO.getTaskListId();
        assignedTo = taskDTO.getAssignedTo();
        assignedToName = taskDTO.getAssignedToName();
        categoryId = taskDTO.getCategoryId();
        categoryName = taskDTO.getCategoryName();
        // Each element is cast to TaskCommentDTO, so the list must hold only that type. A null
        // list leaves comments empty.
        if (taskDTO.getCommentList() != null) {
            for (int i = 0; i < taskDTO.getCommentList().size(); i++) {
                TaskCommentDTO taskCommentDTO = (TaskCommentDTO) taskDTO.getCommentList().get(i);
                ParcelableTaskComment parcelableTaskComment = new ParcelableTaskComment(
                        taskCommentDTO);
                comments.add(parcelableTaskComment);
            }
        }
        if (taskDTO.getAddress() != null) {
            address = new ParcelableAddress(taskDTO.getAddress());
        }
        createdBy = taskDTO.getCreatedBy();
        taskListName = taskDTO.getTaskListName();
        expectedDuration = taskDTO.getExpectedDuration();
        // Taken from the DTO's millisecond accessor, so it uses the same unit as createdDate.
        expectedDate = taskDTO.getExpectedDateInMs();

        // Elements are cast to ActivityDTO, and a null list leaves activityList empty.
        if (taskDTO.getActivityList() != null) {

            for (int i = 0; i < taskDTO.getActivityList().size(); i++) {
                ActivityDTO activityDTO = (ActivityDTO) taskDTO.getActivityList().get(i);
                ParcelableActivity parcelableActivity = new ParcelableActivity(activityDTO);
                activityList.add(parcelableActivity);
            }
        }
    }

    /**
     * The order here is the read order of the private constructor. Lists go out as a size followed
     * by each element.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeLong(createdDate);
        dest.writeString(description);
        dest.writeInt(priority);
        dest.writeInt(status);
        dest.writeLong(taskListId);
        dest.writeLong(assignedTo);
        dest.writeString(assignedToName);
        dest.writeLong(categoryId);
        dest.writeString(categoryName);
        // Writing 0 for a null list keeps the stream aligned for the fields that follow.
        if (comments != null) {
            dest.writeInt(comments.size());
            for (ParcelableTaskComment comment : comments) {
                dest.writeParcelable(comment, flags);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeLong(expectedDate);
        dest.writeString(createdBy);
        dest.writeString(taskListName);
        dest.writeLong(expectedDuration);
        dest.writeInt(currentJob ? 1 : 0);
        dest.writeLong(currentActivityId);
        if (activityList != null) {
            dest.writeInt(activityList.size());
            for (ParcelableActivity parcelableActivity : activityList) {
                dest.writeParcelable(parcelableActivity, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<ParcelableTask> CREATOR = new Parcelable.Creator<ParcelableTask>() {
        @Override
        public ParcelableTask createFromParcel(Parcel parcel) {
            return new ParcelableTask(parcel);
        }

        @Override
        public ParcelableTask[] newArray(int size) {
            return new ParcelableTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(long assignedTo) {
        this.assignedTo = assignedTo;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public long getTaskListId() {
        return taskListId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskListId(long taskListId) {
        this.taskListId = taskListId;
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

    public void setAssignedToName(String assingedToName) {
        this.assignedToName = assingedToName;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<ParcelableTaskComment> getComments() {
        return comments;
    }

    public void setComments(List<ParcelableTaskComment> comments) {
        this.comments = comments;
    }

    public ParcelableAddress getAddress() {
        return address;
    }

    public void setAddress(ParcelableAddress address) {
        this.address = address;
    }

    public long getExpectedDate() {
        return expectedDate;
    }

    public void setExpectedDate(long expectedDate) {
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

    /**
     * True as soon as any activity in the list has its current flag set. A null or empty list
     * gives false.
     */
    public boolean isCurrentJob() {
        if(activityList != null) {
            for(ParcelableActivity activity :  activityList) {
                if(activity.isCurrentActivityFlag())
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of the first flagged activity in list order, or 0 when none is flagged or the
     * list is null.
     */
    public long getCurrentActivityId() {
        if(activityList != null) {
            for(ParcelableActivity activity :  activityList) {
                if(activity.isCurrentActivityFlag())
                    return activity.getActivityId();
            }
        }
        return 0;
    }

    public void setCurrentJob(boolean currentJob) {
        this.currentJob = currentJob;
    }

    public void setCurrentActivityId(long currentActivityId) {
        this.currentActivityId = currentActivityId;
    }

    public List<ParcelableActivity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ParcelableActivity> activityList) {
        this.activityList = activityList;
    }

    /**
     * Looks up the label for the status code in the context's resources. For example, status 4
     * gives the task_status_inprogress string.
     */
    public String getStatusText(Context context) {
        String status = "";
        switch (this.status) {
        case 1:
            status = context.getResources().getString(R.string.task_status_open);
            break;
        case 3:
            status = context.getResources().getString(R.string.task_status_acknowledged);
            break;
        case 4:
            status = context.getResources().getString(R.string.task_status_inprogress);
            break;
        case 2:
            status = context.getResources().getString(R.string.task_status_completed);
            break;
        case 5:
            status = context.getResources().getString(R.string.task_status_resolved);
            break;
        }
        // A status outside 1 to 5 matches no case and yields an empty string.
        return status;
    }
}
