package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command UNLOCK_DEVICE. It is queued for the UI, where the background service carries it out.
 */
public class UnBrickDeviceBackendRequestEvent extends UIEvent {

	public UnBrickDeviceBackendRequestEvent() {
		super(115);
	}

	public UIEvent copy() {
		return new UnBrickDeviceBackendRequestEvent();
	}
}
