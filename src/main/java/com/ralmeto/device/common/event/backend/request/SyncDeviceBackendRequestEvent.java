package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command SYNC_DEVICE, handled by type 108 in MobiController.processNonUiEvent.
 */
public class SyncDeviceBackendRequestEvent extends MobiEvent {

	public SyncDeviceBackendRequestEvent() {
		super(108, 1);
	}
}
