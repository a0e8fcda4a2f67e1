/*
 * Wraps one message object in a backend response event. The two short constructors fix the type at
 * 1404, but the five-argument error constructor forwards whatever type the caller passes, so error
 * events of this class may carry another type.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.MessageDTO;

public class MessageBackendResponseEvent extends BackendResponseEvent {

	private MessageDTO message;

	public MessageBackendResponseEvent(int statusCode) {
		super(1404, statusCode, false);
	}

	public MessageBackendResponseEvent(int statusCode, boolean offline) {
		super(1404, statusCode, offline);
	}

	public MessageDTO getMessage() {
		return message;
	}

	public void setMessage(MessageDTO message) {
		this.message = message;
	}

	public MessageBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(type, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}

}
