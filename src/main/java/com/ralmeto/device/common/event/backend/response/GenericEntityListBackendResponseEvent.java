/*
 * List response event for type code 2038; the list and status handling live in
 * ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class GenericEntityListBackendResponseEvent extends ListBackendResponseEvent {

	public GenericEntityListBackendResponseEvent(int status) {
		super(2038, status, false);
	}

	public GenericEntityListBackendResponseEvent(int status, boolean fromCache) {
		super(2038, status, fromCache);
	}

	/**
	 * Type comes from the caller and need not be 2038.
	 */
	public GenericEntityListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
