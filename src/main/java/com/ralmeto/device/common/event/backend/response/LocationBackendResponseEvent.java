/*
 * Response event with no payload, whose constructor forwards only the status.
 */
package com.ralmeto.device.common.event.backend.response;

public class LocationBackendResponseEvent extends BackendResponseEvent {

	public LocationBackendResponseEvent(int status) {
		super(status);
	}

}
