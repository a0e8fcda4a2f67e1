package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.location.MobiLocation;

/**
 * One stored location row: its row id, the time it was stored and the location.
 */
public class CacheableLocation {

	private long dbId;
	private long timeStamp;
	private MobiLocation location;

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public MobiLocation getLocation() {
		return location;
	}

	public void setLocation(MobiLocation location) {
		this.location = location;
	}
}
