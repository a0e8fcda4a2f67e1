package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command REFRESH_DBG, handled by type 101 in MobiController.processNonUiEvent.
 */
public class SendDeviceInfoBackendRequestEvent extends MobiEvent {

	public SendDeviceInfoBackendRequestEvent() {
		super(101, 1);
	}
}
