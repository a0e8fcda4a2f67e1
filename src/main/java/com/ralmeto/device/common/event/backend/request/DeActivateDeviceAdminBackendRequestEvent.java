package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command DEACTIVATE_DEVICE_ADMIN. It is queued for the UI, where the background service carries it out.
 */
public class DeActivateDeviceAdminBackendRequestEvent extends UIEvent {

	public DeActivateDeviceAdminBackendRequestEvent() {
		super(119);
	}

	public UIEvent copy() {
		return new DeActivateDeviceAdminBackendRequestEvent();
	}
}
