package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command CRASH_DEVICE, handled by type 2037 in MobiController.processNonUiEvent.
 */
public class CrashDeviceBackendRequestEvent extends MobiEvent {

	public CrashDeviceBackendRequestEvent() {
		super(2037, 1);
	}
}
