/*
 * List response event for type code 1662, with the list stored by the ListBackendResponseEvent
 * superclass.
 */
package com.ralmeto.device.common.event.backend.response;

public class EstimateListBackendResponseEvent extends ListBackendResponseEvent {

	public EstimateListBackendResponseEvent(int status) {
		super(1662, status, false);
	}

	public EstimateListBackendResponseEvent(int status, boolean fromCache) {
		super(1662, status, fromCache);
	}

	/**
	 * The caller supplies the type here, so it need not be 1662.
	 */
	public EstimateListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
