package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command DISABLE_USB_DEBUG. It is queued for the UI, where the background service carries it out.
 */
public class DisableUSBDebuggingBackendRequestEvent extends UIEvent {

	public DisableUSBDebuggingBackendRequestEvent() {
		super(123);
	}

	public UIEvent copy() {
		return new DisableUSBDebuggingBackendRequestEvent();
	}
}
