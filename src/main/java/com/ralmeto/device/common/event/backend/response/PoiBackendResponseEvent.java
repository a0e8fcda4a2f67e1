/*
 * Wraps one PoiLocationDTO returned by a backend call as an event. The one- and two-argument
 * constructors fix the event type at 1628, and the one-argument form passes fromCache as false.
 * The five-argument form forwards a caller-chosen type, status and error details.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.PoiLocationDTO;

public class PoiBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Null until setPoi is called; no constructor fills it.
	 */
	protected PoiLocationDTO poi;

	public PoiBackendResponseEvent(int status) {
		super(1628, status, false);
	}

	public PoiBackendResponseEvent(int status, boolean fromCache) {
		super(1628, status, fromCache);
	}

	public PoiBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public PoiLocationDTO getPoi() {
		return poi;
	}

	public void setPoi(PoiLocationDTO poi) {
		this.poi = poi;
	}

}
