/*
 * List response event for type code 1661, with the list itself kept in ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class JobCostingListBackendResponseEvent extends ListBackendResponseEvent {

	public JobCostingListBackendResponseEvent(int status) {
		super(1661, status, false);
	}

	public JobCostingListBackendResponseEvent(int status, boolean fromCache) {
		super(1661, status, fromCache);
	}

	/**
	 * The type comes from the caller and need not be 1661.
	 */
	public JobCostingListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
