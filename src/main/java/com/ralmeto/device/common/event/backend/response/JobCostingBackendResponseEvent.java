/*
 * Response event with type code 1660 whose payload is an ExpenseDTO, exposed through the
 * jobCosting getter and setter; every constructor fixes the type.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ExpenseDTO;

public class JobCostingBackendResponseEvent extends BackendResponseEvent {

	private ExpenseDTO jobCosting;

	public JobCostingBackendResponseEvent(int status) {
		super(1660, status, false);
	}

	/**
	 * Sets only the cache flag; the status is left to the superclass.
	 */
	public JobCostingBackendResponseEvent(boolean fromCache) {
		super(1660, fromCache);
	}

	public JobCostingBackendResponseEvent(int status, boolean fromCache) {
		super(1660, status, fromCache);
	}

	public JobCostingBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
		super(1660, status, errorCode, errorDetails, fromCache);
	}

	public ExpenseDTO getJobCosting() {
		return jobCosting;
	}

	public void setJobCosting(ExpenseDTO jobCosting) {
		this.jobCosting = jobCosting;
	}

}
