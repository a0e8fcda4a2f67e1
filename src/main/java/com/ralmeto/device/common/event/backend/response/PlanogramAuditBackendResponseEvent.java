/*
 * Carries a planogram audit object in a backend response event. The status-only and offline
 * constructors use type 2050, the same value PlanogramBackendResponseEvent uses, so the type alone
 * does not tell the two apart. The error constructor forwards the caller's type.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.PlanogramAuditDTO;

public class PlanogramAuditBackendResponseEvent extends BackendResponseEvent {
	
	protected PlanogramAuditDTO planogramAuditDTO;
	
	

	public PlanogramAuditDTO getPlanogramAuditDTO() {
		return planogramAuditDTO;
	}

	public void setPlanogramAuditDTO(PlanogramAuditDTO planogramAuditDTO) {
		this.planogramAuditDTO = planogramAuditDTO;
	}

	public PlanogramAuditBackendResponseEvent(int statusCode){
		super(2050, statusCode, false);
	}
	
	public PlanogramAuditBackendResponseEvent(int statusCode, boolean offline){
		super(2050, statusCode, offline);
	}
	
	public PlanogramAuditBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(type, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}

}
