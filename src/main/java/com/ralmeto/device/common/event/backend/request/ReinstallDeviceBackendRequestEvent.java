package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command REINSTALL, handled by type 112 in MobiController.processNonUiEvent.
 */
public class ReinstallDeviceBackendRequestEvent extends MobiEvent {

	public ReinstallDeviceBackendRequestEvent() {
		super(112, 1);
	}
}
