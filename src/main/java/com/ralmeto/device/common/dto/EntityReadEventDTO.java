package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

/**
 * Records that the user opened an entity: its type, its id and the time in milliseconds. Kept in
 * the cache as Gson text until it is sent.
 */
public class EntityReadEventDTO extends BaseDTO {

	private int entityType;
	private long entityId;
	private long time;

	public int getEntityType() {
		return entityType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
