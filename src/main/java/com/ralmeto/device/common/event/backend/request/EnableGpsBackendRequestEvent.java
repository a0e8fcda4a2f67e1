package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command ENABLE_GPS, handled by type 110 in MobiController.processNonUiEvent.
 */
public class EnableGpsBackendRequestEvent extends MobiEvent {

	public EnableGpsBackendRequestEvent() {
		super(110, 1);
	}
}
