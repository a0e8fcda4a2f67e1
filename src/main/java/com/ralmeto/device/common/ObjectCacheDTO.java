package com.ralmeto.device.common;

/**
 * One object named in an "objCache" or "deleteCache" list: its type (3 is a work order) and id.
 */
public class ObjectCacheDTO {

	private int objectType;

	private long objectId;

	public ObjectCacheDTO(int objectType, long objectId) {
		this.objectType = objectType;
		this.objectId = objectId;
	}

	public int getObjectType() {
		return objectType;
	}

	public long getObjectId() {
		return objectId;
	}

}
