/*
 * List response for messages. The short constructors fix the type at 1401 in
 * ListBackendResponseEvent, while the error constructor forwards the caller's type unchanged.
 */
package com.ralmeto.device.common.event.backend.response;

public class MessageListBackendResponseEvent extends ListBackendResponseEvent {

	public MessageListBackendResponseEvent(int statusCode){
		super(1401, statusCode, false);
	}
	
	public MessageListBackendResponseEvent(int statusCode, boolean offline){
		super(1401, statusCode, offline);
	}
	
	public MessageListBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(type, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}

}
