package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.dto.OpenTokCallDTO;
import com.ralmeto.device.common.event.ui.UIEvent;

/**
 * Incoming call sent by the server (element openTokCall). It is queued for the UI, where the
 * background service shows the call screen.
 */
public class OpenTokCallBackendRequestEvent extends UIEvent {

	private OpenTokCallDTO openTokCall;

	public OpenTokCallBackendRequestEvent() {
		super(113);
	}

	public OpenTokCallDTO getOpenTokCall() {
		return openTokCall;
	}

	public void setOpenTokCall(OpenTokCallDTO openTokCall) {
		this.openTokCall = openTokCall;
	}

	public UIEvent copy() {
		OpenTokCallBackendRequestEvent event = new OpenTokCallBackendRequestEvent();
		event.setOpenTokCall(openTokCall);
		return event;
	}
}
