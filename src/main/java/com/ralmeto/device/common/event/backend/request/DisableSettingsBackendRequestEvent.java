package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command DISABLE_SETTINGS. It is queued for the UI, where the background service carries it out.
 */
public class DisableSettingsBackendRequestEvent extends UIEvent {

	public DisableSettingsBackendRequestEvent() {
		super(120);
	}

	public UIEvent copy() {
		return new DisableSettingsBackendRequestEvent();
	}
}
