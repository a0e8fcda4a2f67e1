/*
 * List-response event for sent messages. The short constructors fix the type at 1402, and the
 * one-argument form passes fromCache as false. The five-argument form forwards the caller's type
 * and error fields.
 */
package com.ralmeto.device.common.event.backend.response;

public class SentMessageListBackendResponseEvent extends ListBackendResponseEvent {

	public SentMessageListBackendResponseEvent(int status) {
		super(1402, status, false);
	}

	public SentMessageListBackendResponseEvent(int status, boolean fromCache) {
		super(1402, status, fromCache);
	}

	public SentMessageListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
