/*
 * List-response event whose short constructors fix the type code at 1627, with the one-argument
 * form passing fromCache as false. The five-argument form forwards a caller-chosen type and error
 * fields unchanged.
 */
package com.ralmeto.device.common.event.backend.response;

public class PoiListBackendResponseEvent extends ListBackendResponseEvent {

	public PoiListBackendResponseEvent(int status) {
		super(1627, status, false);
	}

	public PoiListBackendResponseEvent(int status, boolean fromCache) {
		super(1627, status, fromCache);
	}

	public PoiListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
