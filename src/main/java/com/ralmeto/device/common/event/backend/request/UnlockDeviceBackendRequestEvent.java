package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command UNLOCK_PASSWORD_DEVICE. It is queued for the UI, where the background service carries it out.
 */
public class UnlockDeviceBackendRequestEvent extends UIEvent {

	public UnlockDeviceBackendRequestEvent() {
		super(117);
	}

	public UIEvent copy() {
		return new UnlockDeviceBackendRequestEvent();
	}
}
