package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command DISABLE_GPS, handled by type 2019 in MobiController.processNonUiEvent.
 */
public class DisableGpsBackendRequestEvent extends MobiEvent {

	public DisableGpsBackendRequestEvent() {
		super(2019, 1);
	}
}
