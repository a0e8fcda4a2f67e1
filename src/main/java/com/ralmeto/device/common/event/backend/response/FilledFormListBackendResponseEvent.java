/*
 * List response event for type 1638 that carries a second Vector in futureList, beside the
 * inherited list.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

public class FilledFormListBackendResponseEvent extends ListBackendResponseEvent {

	/**
	 * Kept apart from the inherited list and null until setFutureList runs; no constructor touches
	 * it.
	 */
	private Vector futureList;

	public Vector getFutureList() {
		return futureList;
	}

	public void setFutureList(Vector futureList) {
		this.futureList = futureList;
	}

	public FilledFormListBackendResponseEvent(int status) {
		super(1638, status, false);
	}

	public FilledFormListBackendResponseEvent(int status, boolean fromCache) {
		super(1638, status, fromCache);
	}

	public FilledFormListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}
}
