/*
 * Response event carrying a single long id under type code 1651; the id is 0 until setId is
 * called.
 */
package com.ralmeto.device.common.event.backend.response;

public class IdBackendResponseEvent extends BackendResponseEvent {

	protected long id;

	/**
	 * Passes only 1651 to the one-argument superclass constructor, which sets the remaining
	 * fields.
	 */
	public IdBackendResponseEvent() {
		super(1651);
	}

	public IdBackendResponseEvent(int status) {
		super(1651, status, false);
	}

	public IdBackendResponseEvent(int status, boolean fromCache) {
		super(1651, status, fromCache);
	}

	public IdBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
