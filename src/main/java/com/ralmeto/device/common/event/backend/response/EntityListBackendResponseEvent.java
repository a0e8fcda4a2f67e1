/*
 * List response event with type code 1667; the list itself is held by ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class EntityListBackendResponseEvent extends ListBackendResponseEvent {

	public EntityListBackendResponseEvent(int status) {
		super(1667, status, false);
	}

	public EntityListBackendResponseEvent(int status, boolean fromCache) {
		super(1667, status, fromCache);
	}

	/**
	 * Takes the type from the caller rather than fixing 1667.
	 */
	public EntityListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
