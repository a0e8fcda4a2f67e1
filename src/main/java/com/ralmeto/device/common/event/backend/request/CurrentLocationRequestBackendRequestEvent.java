package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command REQUEST_LOC, handled by type 106 in MobiController.processNonUiEvent.
 */
public class CurrentLocationRequestBackendRequestEvent extends MobiEvent {

	public CurrentLocationRequestBackendRequestEvent() {
		super(106, 1);
	}
}
