package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.event.MobiEvent;

/**
 * Server commands that switch location providers, handled by type 105 in
 * MobiController.processNonUiEvent. The change type is 1 TURN_ON_GPS_LOC, 2 TURN_ON_NETWORK_LOC,
 * 3 TURN_OFF_GPS_LOC, 4 TURN_OFF_NETWORK_LOC, 5 RESTART_GPS_LOC, 6 RESTART_NETWORK_LOC.
 */
public class LocationProviderChangeBackendRequestEvent extends MobiEvent {

	private int locationProviderChangeType;

	public LocationProviderChangeBackendRequestEvent(int locationProviderChangeType) {
		super(105, 1);
		this.locationProviderChangeType = locationProviderChangeType;
	}

	public int getLocationProviderChangeType() {
		return locationProviderChangeType;
	}
}
