package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server command REREGISTER_GCM, handled by type 107 in MobiController.processNonUiEvent.
 */
public class ReregisterGcmBackendRequestEvent extends MobiEvent {

	public ReregisterGcmBackendRequestEvent() {
		super(107, 1);
	}
}
