package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomActivityTypeDTO;

public class CacheableDbAssetTrackingType extends CacheableDbItem {

	private CustomActivityTypeDTO customActivityType;

	public CacheableDbAssetTrackingType() {
		type = CACHE_OBJ_TYPE_ASSET_TRACKING_TYPE;
	}

	public CustomActivityTypeDTO getCustomActivityType() {
		return customActivityType;
	}

	public void setCustomActivityType(CustomActivityTypeDTO customActivityType) {
		this.customActivityType = customActivityType;
	}

	/**
	 * Returns 0 when none is held.
	 */
	public long getCacheId() {
		return customActivityType == null ? 0 : customActivityType.getCustomActivityTypeId();
	}

	public String getDataInJson() {
		if (customActivityType == null) {
			return null;
		}
		return customActivityType.toJson();
	}

	public void readDataFromJson(String data) {
		// Null or empty data keeps the current one.
		if (data != null && data.length() > 0) {
			customActivityType = new CustomActivityTypeDTO();
			customActivityType.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return customActivityType;
	}
}
