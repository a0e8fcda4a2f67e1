/*
 * Response event carrying one FieldLookupDTO under type code 1624; the field is protected, so
 * subclasses and the package can read and set it directly.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.FieldLookupDTO;

public class FieldLookupBackendResponseEvent extends BackendResponseEvent {

	protected FieldLookupDTO fieldLookup;

	public FieldLookupBackendResponseEvent(int status) {
		super(1624, status, false);
	}

	public FieldLookupBackendResponseEvent(int status, boolean fromCache) {
		super(1624, status, fromCache);
	}

	/**
	 * Only this constructor accepts error details, and it takes the type from the caller instead
	 * of fixing 1624.
	 */
	public FieldLookupBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public FieldLookupDTO getFieldLookup() {
		return fieldLookup;
	}

	public void setFieldLookup(FieldLookupDTO fieldLookup) {
		this.fieldLookup = fieldLookup;
	}

}
