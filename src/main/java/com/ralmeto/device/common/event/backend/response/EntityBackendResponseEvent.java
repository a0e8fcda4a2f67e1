/*
 * Response event carrying one EntityDTO, tagged with the fixed type code 1666 by every
 * constructor, so only status, error details and cache origin vary per instance.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.EntityDTO;

public class EntityBackendResponseEvent extends BackendResponseEvent {

	private EntityDTO entity;

	public EntityBackendResponseEvent(int status) {
		super(1666, status, false);
	}

	/**
	 * Passes no status, so the status is left to the superclass's two-argument constructor.
	 */
	public EntityBackendResponseEvent(boolean fromCache) {
		super(1666, fromCache);
	}

	public EntityBackendResponseEvent(int status, boolean fromCache) {
		super(1666, status, fromCache);
	}

	public EntityBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
		super(1666, status, errorCode, errorDetails, fromCache);
	}

	public EntityDTO getEntity() {
		return entity;
	}

	public void setEntity(EntityDTO entity) {
		this.entity = entity;
	}

}
