package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.event.MobiEvent;

/**
 * User access rights sent by the server (element access), handled by type 2013 in MobiController.processNonUiEvent.
 */
public class UpdateAccessBackendRequestEvent extends MobiEvent {

	private UserAccessDTO userAccess;

	public UpdateAccessBackendRequestEvent() {
		super(2013, 1);
	}

	public UserAccessDTO getUserAccess() {
		return userAccess;
	}

	public void setUserAccess(UserAccessDTO userAccess) {
		this.userAccess = userAccess;
	}
}
