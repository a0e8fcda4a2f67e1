package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command ACTIVATE_DEVICE_ADMIN. It is queued for the UI, where the background service carries it out.
 */
public class ActivateDeviceAdminBackendRequestEvent extends UIEvent {

	public ActivateDeviceAdminBackendRequestEvent() {
		super(118);
	}

	public UIEvent copy() {
		return new ActivateDeviceAdminBackendRequestEvent();
	}
}
