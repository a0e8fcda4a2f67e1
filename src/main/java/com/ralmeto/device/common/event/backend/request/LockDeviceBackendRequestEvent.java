package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command LOCK_PASSWORD_DEVICE. It is queued for the UI, where the background service carries it out.
 */
public class LockDeviceBackendRequestEvent extends UIEvent {

	public LockDeviceBackendRequestEvent() {
		super(116);
	}

	public UIEvent copy() {
		return new LockDeviceBackendRequestEvent();
	}
}
