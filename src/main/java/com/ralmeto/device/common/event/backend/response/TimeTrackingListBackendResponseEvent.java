/*
 * List-type backend response event whose short constructors fix the type at 1649, adding no fields
 * of its own to ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class TimeTrackingListBackendResponseEvent extends ListBackendResponseEvent{

	public TimeTrackingListBackendResponseEvent(int status) {
		super(1649, status);
	}

	public TimeTrackingListBackendResponseEvent(int status, boolean fromCache) {
		super(1649, status, fromCache);
	}

	public TimeTrackingListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}
}
