/*
 * Backend response event carrying one WorkOrderDTO, attached after construction, and without a
 * type argument the constructors use 1154.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.WorkOrderDTO;

public class WorkOrderBackendResponseEvent extends BackendResponseEvent {

	protected WorkOrderDTO workOrder;

	/**
	 * Sets fromCache to false, so use the two-argument constructor to mark the event as fromCache.
	 */
	public WorkOrderBackendResponseEvent(int status) {
		super(1154, status, false);
	}

	public WorkOrderBackendResponseEvent(int status, boolean fromCache){
		super(1154, status, fromCache);
	}

	public WorkOrderBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public WorkOrderDTO getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(WorkOrderDTO workOrder) {
		this.workOrder = workOrder;
	}
}
