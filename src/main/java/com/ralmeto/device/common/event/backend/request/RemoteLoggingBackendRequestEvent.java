package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server commands TURN_ON_R_LOG and TURN_OFF_R_LOG, handled by type 100 in
 * MobiController.processNonUiEvent.
 */
public class RemoteLoggingBackendRequestEvent extends MobiEvent {

	private boolean turnOn;

	public RemoteLoggingBackendRequestEvent(boolean turnOn) {
		super(100, 1);
		this.turnOn = turnOn;
	}

	public boolean isTurnOn() {
		return turnOn;
	}
}
