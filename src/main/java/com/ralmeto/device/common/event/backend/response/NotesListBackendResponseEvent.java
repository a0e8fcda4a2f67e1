/*
 * List response for notes. The short constructors fix the type at 1617, and the five-argument
 * error constructor passes the caller's own type to ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class NotesListBackendResponseEvent extends ListBackendResponseEvent {

	public NotesListBackendResponseEvent(int statusCode){
		super(1617, statusCode, false);
	}
	
	public NotesListBackendResponseEvent(int statusCode, boolean offline){
		super(1617, statusCode, offline);
	}
	
	public NotesListBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(type, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}

}
