package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;

public class CacheableDbAssetTracking {

	private long dbId;
	private long assetTrackingId;
	private EntityAssetTrackingDTO assetTracking;

	public String getDataInJson() {
		if (assetTracking == null) {
			return null;
		}
		return assetTracking.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			assetTracking = new EntityAssetTrackingDTO();
			assetTracking.fromJson(data);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getAssetTrackingId() {
		return assetTrackingId;
	}

	public void setAssetTrackingId(long assetTrackingId) {
		this.assetTrackingId = assetTrackingId;
	}

	public EntityAssetTrackingDTO getAssetTracking() {
		return assetTracking;
	}

	/**
	 * Keeps assetTrackingId in step with the DTO; null keeps the last one.
	 */
	public void setAssetTracking(EntityAssetTrackingDTO assetTracking) {
		this.assetTracking = assetTracking;
		if (assetTracking != null) {
			this.assetTrackingId = assetTracking.getEntityAssetTrackingId();
		}
	}

	/**
	 * The DTO's start time, by which the rows are searched; 0 when none is held.
	 */
	public long getDate() {
		return assetTracking == null ? 0 : assetTracking.getStartTime();
	}
}
