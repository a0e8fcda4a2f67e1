/*
 * Response event carrying one EstimateDTO; every constructor fixes the type code at 2060, and the
 * estimate is attached afterwards through the setter.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.EstimateDTO;

public class EstimateBackendResponseEvent extends BackendResponseEvent {

	private EstimateDTO estimate;

	public EstimateBackendResponseEvent(int status) {
		super(2060, status, false);
	}

	/**
	 * Gives no status, leaving it to the superclass's two-argument constructor.
	 */
	public EstimateBackendResponseEvent(boolean fromCache) {
		super(2060, fromCache);
	}

	public EstimateBackendResponseEvent(int status, boolean fromCache) {
		super(2060, status, fromCache);
	}

	public EstimateBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
		super(2060, status, errorCode, errorDetails, fromCache);
	}

	public EstimateDTO getEstimate() {
		return estimate;
	}

	public void setEstimate(EstimateDTO estimate) {
		this.estimate = estimate;
	}

}
