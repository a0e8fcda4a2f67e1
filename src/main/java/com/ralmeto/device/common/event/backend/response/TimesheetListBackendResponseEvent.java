/*
 * List-type backend response event with no fields of its own, whose short constructors pass type
 * 1312 while the five-argument one passes the caller's type through.
 */
package com.ralmeto.device.common.event.backend.response;

public class TimesheetListBackendResponseEvent extends ListBackendResponseEvent{

	

	public TimesheetListBackendResponseEvent(int status) {
		super(1312 ,status);
	}

	public TimesheetListBackendResponseEvent(int status, boolean fromCache) {
		super(1312 , status, fromCache);
	}

	public TimesheetListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}
}
