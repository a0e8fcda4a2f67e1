/*
 * Response event carrying one FilledFormDTO; the two short constructors fix type code 1620, while
 * the error constructor takes any type.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.FilledFormDTO;

public class FilledFormBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Null until setFilledForm is called; no constructor sets it.
	 */
	protected FilledFormDTO filledForm;

	public FilledFormBackendResponseEvent(int status) {
		super(1620, status, false);
	}

	public FilledFormBackendResponseEvent(int status, boolean fromCache) {
		super(1620, status, fromCache);
	}

	public FilledFormBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public FilledFormDTO getFilledForm() {
		return filledForm;
	}

	public void setFilledForm(FilledFormDTO filledForm) {
		this.filledForm = filledForm;
	}

}
