package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command ENABLE_SETTINGS. It is queued for the UI, where the background service carries it out.
 */
public class EnableSettingsBackendRequestEvent extends UIEvent {

	public EnableSettingsBackendRequestEvent() {
		super(121);
	}

	public UIEvent copy() {
		return new EnableSettingsBackendRequestEvent();
	}
}
