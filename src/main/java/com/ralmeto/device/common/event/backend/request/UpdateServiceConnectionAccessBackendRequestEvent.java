package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.event.MobiEvent;

/**
 * Service connection access rights sent by the server (element scAccess), handled by type 2033 in MobiController.processNonUiEvent.
 */
public class UpdateServiceConnectionAccessBackendRequestEvent extends MobiEvent {

	private UserAccessDTO userAccess;

	public UpdateServiceConnectionAccessBackendRequestEvent() {
		super(2033, 1);
	}

	public UserAccessDTO getUserAccess() {
		return userAccess;
	}

	public void setUserAccess(UserAccessDTO userAccess) {
		this.userAccess = userAccess;
	}
}
