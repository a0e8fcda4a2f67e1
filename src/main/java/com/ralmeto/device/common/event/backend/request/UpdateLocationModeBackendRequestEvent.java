package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.event.MobiEvent;

/**
 * Location mode sent by the server (element lMode), handled by type 104 in MobiController.processNonUiEvent.
 */
public class UpdateLocationModeBackendRequestEvent extends MobiEvent {

	private LocationModeDTO locationMode;

	public UpdateLocationModeBackendRequestEvent() {
		super(104, 1);
	}

	public LocationModeDTO getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(LocationModeDTO locationMode) {
		this.locationMode = locationMode;
	}
}
