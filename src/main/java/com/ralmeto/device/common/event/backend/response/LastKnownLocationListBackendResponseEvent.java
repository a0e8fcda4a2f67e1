/*
 * List response event for type code 1646; the list and status fields are inherited from
 * ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class LastKnownLocationListBackendResponseEvent extends ListBackendResponseEvent {

	public LastKnownLocationListBackendResponseEvent(int status) {
		super(1646, status, false);
	}

	public LastKnownLocationListBackendResponseEvent(int status, boolean fromCache) {
		super(1646, status, fromCache);
	}

	/**
	 * The type is supplied by the caller rather than fixed at 1646.
	 */
	public LastKnownLocationListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
