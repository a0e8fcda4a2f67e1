package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command LOCK_DEVICE. It is queued for the UI, where the background service carries it out.
 */
public class BrickDeviceBackendRequestEvent extends UIEvent {

	public BrickDeviceBackendRequestEvent() {
		super(114);
	}

	public UIEvent copy() {
		return new BrickDeviceBackendRequestEvent();
	}
}
