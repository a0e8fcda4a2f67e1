/*
 * Carries one planogram object in a backend response event. The short constructors use type 2050,
 * which PlanogramAuditBackendResponseEvent shares, while the error constructor takes its type from
 * the caller. The object is protected, stored by reference, and null until set.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.PlanogramDTO;

public class PlanogramBackendResponseEvent extends BackendResponseEvent {
	
	protected PlanogramDTO planogramDTO;
	
	

	public PlanogramDTO getPlanogramDTO() {
		return planogramDTO;
	}

	public void setPlanogramDTO(PlanogramDTO planogramDTO) {
		this.planogramDTO = planogramDTO;
	}

	public PlanogramBackendResponseEvent(int statusCode){
		super(2050, statusCode, false);
	}
	
	public PlanogramBackendResponseEvent(int statusCode, boolean offline){
		super(2050, statusCode, offline);
	}
	
	public PlanogramBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(type, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}

}
