package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command ENABLE_NETWORK, handled by type 111 in MobiController.processNonUiEvent.
 */
public class EnableNetworkBackendRequestEvent extends MobiEvent {

	public EnableNetworkBackendRequestEvent() {
		super(111, 1);
	}
}
