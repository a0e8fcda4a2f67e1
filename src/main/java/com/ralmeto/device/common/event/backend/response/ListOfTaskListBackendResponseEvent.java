/*
 * List response event for type code 1106; the list is inherited from ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class ListOfTaskListBackendResponseEvent extends ListBackendResponseEvent {

	public ListOfTaskListBackendResponseEvent(int status) {
		super(1106, status, false);
	}

	public ListOfTaskListBackendResponseEvent(int status, boolean fromCache) {
		super(1106, status, fromCache);
	}

	/**
	 * The caller supplies the type, which need not be 1106.
	 */
	public ListOfTaskListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
