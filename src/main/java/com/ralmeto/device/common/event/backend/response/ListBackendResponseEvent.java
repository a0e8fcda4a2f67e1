/*
 * Base response event holding a Vector payload, which the typed list events and
 * GetStoreAuditListRequestResponseHandler fill with setList after construction.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

public class ListBackendResponseEvent extends BackendResponseEvent {

	protected Vector list;

	/**
	 * Shorthand for a fresh response that is not from the cache.
	 */
	public ListBackendResponseEvent(int type, int status) {
		super(type, status, false);
	}

	public ListBackendResponseEvent(int type, int status, boolean fromCache) {
		super(type, status, fromCache);
	}

	public ListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public Vector getList() {
		return list;
	}

	public void setList(Vector list) {
		this.list = list;
	}

}
