/*
 * Extends BackendResponseEvent directly rather than ListBackendResponseEvent and keeps its own raw
 * Vector, workOrderTypeList. The short constructors use type 1626.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

public class WorkOrderTypeListBackendResponseEvent extends BackendResponseEvent {

	public WorkOrderTypeListBackendResponseEvent(int status) {
		super(1626, status, false);
	}

	public WorkOrderTypeListBackendResponseEvent(int status, boolean fromCache) {
		super(1626, status, fromCache);
	}

	public WorkOrderTypeListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	/**
	 * Null until setWorkOrderTypeList runs, because no constructor assigns it.
	 */
	private Vector workOrderTypeList;

	public Vector getWorkOrderTypeList() {
		return workOrderTypeList;
	}

	public void setWorkOrderTypeList(Vector workOrderTypeList) {
		this.workOrderTypeList = workOrderTypeList;
	}

}
