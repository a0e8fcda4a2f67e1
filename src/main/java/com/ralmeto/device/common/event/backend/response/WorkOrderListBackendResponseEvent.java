/*
 * List-type backend response event whose short constructors use type 1152, adding a separate raw
 * Vector field, futureList, set through its setter.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

public class WorkOrderListBackendResponseEvent extends ListBackendResponseEvent {

	private Vector futureList;

	public Vector getFutureList() {
		return futureList;
	}

	public void setFutureList(Vector futureList) {
		this.futureList = futureList;
	}

	/**
	 * Calls the parent's three-argument constructor with false, unlike the other list events here,
	 * which call its two-argument form.
	 */
	public WorkOrderListBackendResponseEvent(int status) {
		super(1152, status, false);
	}

	public WorkOrderListBackendResponseEvent(int status, boolean fromCache) {
		super(1152, status, fromCache);
	}

	public WorkOrderListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}
}
