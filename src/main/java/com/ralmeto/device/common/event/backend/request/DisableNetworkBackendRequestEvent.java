package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command DISABLE_NETWORK, handled by type 2020 in MobiController.processNonUiEvent.
 */
public class DisableNetworkBackendRequestEvent extends MobiEvent {

	public DisableNetworkBackendRequestEvent() {
		super(2020, 1);
	}
}
