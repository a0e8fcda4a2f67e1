/*
 * Carries one SentMessageDTO from a backend response. The one- and two-argument constructors fix
 * the type at 1405, and the status-only form passes fromCache as false. The five-argument
 * constructor forwards a caller-chosen type and error fields.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.SentMessageDTO;

public class SentMessageBackendResponseEvent extends BackendResponseEvent {
	private SentMessageDTO message;

	public SentMessageBackendResponseEvent(int status) {
		super(1405, status, false);
	}

	/**
	 * The success argument is passed to the parent in the status position, exactly like status in
	 * the other constructors.
	 */
	public SentMessageBackendResponseEvent(int success, boolean fromCache) {
		super(1405, success, fromCache);
	}

	public SentMessageDTO getMessage() {
		return message;
	}

	public void setMessage(SentMessageDTO message) {
		this.message = message;
	}

	public SentMessageBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
