package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;

public class CacheableDbTimeTracking {

	private long dbId;
	private long timeTrackingId;
	private EntityTimeTrackingDTO timeTracking;

	public String getDataInJson() {
		if (timeTracking == null) {
			return null;
		}
		return timeTracking.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			timeTracking = new EntityTimeTrackingDTO();
			timeTracking.fromJson(data);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getTimeTrackingId() {
		return timeTrackingId;
	}

	public void setTimeTrackingId(long timeTrackingId) {
		this.timeTrackingId = timeTrackingId;
	}

	public EntityTimeTrackingDTO getTimeTracking() {
		return timeTracking;
	}

	/**
	 * Keeps timeTrackingId in step with the DTO; null keeps the last one.
	 */
	public void setTimeTracking(EntityTimeTrackingDTO timeTracking) {
		this.timeTracking = timeTracking;
		if (timeTracking != null) {
			this.timeTrackingId = timeTracking.getEntityTimeTrackingId();
		}
	}

	/**
	 * The DTO's start time, by which the rows are searched; 0 when none is held.
	 */
	public long getDate() {
		return timeTracking == null ? 0 : timeTracking.getStartTime();
	}
}
