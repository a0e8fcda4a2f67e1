/*
 * Backend response event carrying one WorkOrderPartDTO, and the constructors without a type
 * argument fix it at 2059.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.WorkOrderPartDTO;

public class WorkOrderPartBackendResponseEvent extends BackendResponseEvent {

	protected WorkOrderPartDTO workOrderPart;

	public WorkOrderPartBackendResponseEvent(int status) {
		super(2059, status, false);
	}

	public WorkOrderPartBackendResponseEvent(int status, boolean fromCache){
		super(2059, status, fromCache);
	}

	public WorkOrderPartBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	/**
	 * Reads the workOrderPart field, even though this accessor pair is named with a DTO suffix.
	 */
	public WorkOrderPartDTO getWorkOrderPartDTO() {
		return workOrderPart;
	}

	public void setWorkOrderPartDTO(WorkOrderPartDTO workOrderPart) {
		this.workOrderPart = workOrderPart;
	}
}
