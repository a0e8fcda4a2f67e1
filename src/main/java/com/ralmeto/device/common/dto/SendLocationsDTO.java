package com.ralmeto.device.common.dto;

import java.util.Vector;

public class SendLocationsDTO extends BaseDTO {

	private static final long serialVersionUID = 2905291292847731L;

	private Vector locations;

	private Vector networkLocations;

	public SendLocationsDTO(Vector locations, Vector networkLocations) {
		this.locations = locations;
		this.networkLocations = networkLocations;
	}

	public Vector getLocations() {
		return locations;
	}

	public Vector getNetworkLocations() {
		return networkLocations;
	}

}
