/*
 * Response event carrying one GenericEntityDTO; the status-only constructors fix type code 2039,
 * and the error constructor leaves the type to the caller.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.GenericEntityDTO;

public class GenericEntityBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Starts null and is set only through setGenericEntity.
	 */
	protected GenericEntityDTO genericEntity;

	public GenericEntityDTO getGenericEntity() {
		return genericEntity;
	}

	public void setGenericEntity(GenericEntityDTO genericEntity) {
		this.genericEntity = genericEntity;
	}

	public GenericEntityBackendResponseEvent(int status) {
		super(2039, status, false);
	}

	public GenericEntityBackendResponseEvent(int status, boolean fromCache) {
		super(2039, status, fromCache);
	}

	public GenericEntityBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
