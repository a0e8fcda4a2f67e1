package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.ActivityDTO;

public class CacheableDbActivity {

	private long dbId;
	private long activityId;
	private long activityDate;
	private long updatedDate;
	private long createdDate;
	private ActivityDTO activity;

	public String getDataInJson() {
		if (activity == null) {
			return null;
		}
		return activity.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			activity = new ActivityDTO();
			activity.fromJson(data);
		}
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(long activityDate) {
		this.activityDate = activityDate;
	}

	public long getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(long updatedDate) {
		this.updatedDate = updatedDate;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public ActivityDTO getActivity() {
		return activity;
	}

	/**
	 * Takes the DTO's id only when it is positive, so an id given beforehand stays for a new
	 * activity. activityDate follows the start time.
	 */
	public void setActivity(ActivityDTO activity) {
		this.activity = activity;
		if (activity != null && activity.getActivityId() > 0) {
			this.activityId = activity.getActivityId();
		}
		if (activity != null) {
			this.activityDate = activity.getStartTime();
		}
	}
}
