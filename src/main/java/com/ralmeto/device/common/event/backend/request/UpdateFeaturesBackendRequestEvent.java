package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.dto.FeaturesDTO;
import com.ralmeto.device.common.event.MobiEvent;

/**
 * Device features sent by the server (element deviceFeatures). MobiController accepts type 109
 * and does nothing with it.
 */
public class UpdateFeaturesBackendRequestEvent extends MobiEvent {

	private FeaturesDTO featuresDTO;

	public UpdateFeaturesBackendRequestEvent() {
		super(109, 1);
	}

	public void setFeaturesDTO(FeaturesDTO featuresDTO) {
		this.featuresDTO = featuresDTO;
	}
}
