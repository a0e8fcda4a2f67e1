package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ActivityStatusChangeDTO;

public class CacheableActivityStatusChangeItem extends CacheableDbItem {

	private ActivityStatusChangeDTO activityStatusChangeDTO;

	public CacheableActivityStatusChangeItem() {
		type = CACHE_OBJ_TYPE_ACTIVITY_STATUS_CHANGE;
	}

	public ActivityStatusChangeDTO getActivityStatusChangeDTO() {
		return activityStatusChangeDTO;
	}

	public void setActivityStatusChangeDTO(ActivityStatusChangeDTO activityStatusChangeDTO) {
		this.activityStatusChangeDTO = activityStatusChangeDTO;
	}

	/**
	 * Returns 0 when none is held.
	 */
	public long getCacheId() {
		return activityStatusChangeDTO == null ? 0 : activityStatusChangeDTO.getStatusTime();
	}

	public String getDataInJson() {
		if (activityStatusChangeDTO == null) {
			return null;
		}
		return activityStatusChangeDTO.toJson();
	}

	public void readDataFromJson(String data) {
		// Null or empty data keeps the current one.
		if (data != null && data.length() > 0) {
			activityStatusChangeDTO = new ActivityStatusChangeDTO();
			activityStatusChangeDTO.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return activityStatusChangeDTO;
	}
}
