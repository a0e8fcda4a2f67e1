package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Server command ENABLE_USB_DEBUG. It is queued for the UI, where the background service carries it out.
 */
public class EnableUSBDebuggingBackendRequestEvent extends UIEvent {

	public EnableUSBDebuggingBackendRequestEvent() {
		super(122);
	}

	public UIEvent copy() {
		return new EnableUSBDebuggingBackendRequestEvent();
	}
}
