/*
 * Holds a StoreAuditDTO as the payload of a backend response event, supplied after construction
 * through the setter.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.StoreAuditDTO;

public class StoreAuditBackendResponseEvent extends BackendResponseEvent{

	protected StoreAuditDTO storeAuditDTO;

	/**
	 * @return the storeAuditDTO
	 */
	public StoreAuditDTO getStoreAuditDTO() {
		return storeAuditDTO;
	}

	/**
	 * @param storeAuditDTO the storeAuditDTO to set
	 */
	public void setStoreAuditDTO(StoreAuditDTO storeAuditDTO) {
		this.storeAuditDTO = storeAuditDTO;
	}

	/**
	 * This constructor and the one with fromCache fix the type at 2061, and the status-only form
	 * passes false for fromCache.
	 */
	public StoreAuditBackendResponseEvent(int status) {
		super(2061, status, false);
	}

	public StoreAuditBackendResponseEvent(int status, boolean fromCache){
		super(2061, status, fromCache);
	}

	public StoreAuditBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}
}
