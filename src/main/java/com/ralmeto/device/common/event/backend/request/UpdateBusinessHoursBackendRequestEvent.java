package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.BusinessHoursDTO;
import com.ralmeto.device.common.event.MobiEvent;

/**
 * Business hours sent by the server (element bh), handled by type 102 in MobiController.processNonUiEvent.
 */
public class UpdateBusinessHoursBackendRequestEvent extends MobiEvent {

	private BusinessHoursDTO businessHours;

	public UpdateBusinessHoursBackendRequestEvent() {
		super(102, 1);
	}

	public BusinessHoursDTO getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(BusinessHoursDTO businessHours) {
		this.businessHours = businessHours;
	}
}
