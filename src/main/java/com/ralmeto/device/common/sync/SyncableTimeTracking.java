package com.ralmeto.device.common.sync;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;

public class SyncableTimeTracking extends SyncableItem {

	private TimeTrackingTransactionDTO timeTrackingDTO;

	public TimeTrackingTransactionDTO getTimeTrackingDTO() {
		return timeTrackingDTO;
	}

	public void setTimeTrackingDTO(TimeTrackingTransactionDTO timeTrackingDTO) {
		this.timeTrackingDTO = timeTrackingDTO;
	}

	public SyncableTimeTracking() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_TIME_TRACKING;
	}

	/**
	 * Gson is used in both directions. Returns null when no DTO is set.
	 */
	public String getDataInJson() {
		if(timeTrackingDTO == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(timeTrackingDTO);
	}

	/**
	 * Null or empty input keeps the current DTO.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			Gson gson = new Gson();
			timeTrackingDTO = gson.fromJson(jsonString, TimeTrackingTransactionDTO.class);
		}
	}

}
