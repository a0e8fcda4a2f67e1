/*
 * Backend response event carrying one TimesheetDTO, where every constructor passes the type 1629,
 * including the one with error details, so no caller can pick another type.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.TimesheetDTO;

public class TimesheetBackendResponseEvent extends BackendResponseEvent {

	private TimesheetDTO timesheet;

	public TimesheetBackendResponseEvent(int status){
		super(1629, status, false);
	}

	/**
	 * Builds the event from fromCache alone, with no status argument.
	 */
	public TimesheetBackendResponseEvent(boolean fromCache) {
		super(1629,fromCache);
	}

	public TimesheetBackendResponseEvent(int status, boolean fromCache){
		super(1629, status, fromCache);
	}

	public TimesheetBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
		super(1629,status, errorCode, errorDetails,fromCache);
	}

	public TimesheetDTO getTimesheet() {
		return timesheet;
	}

	public void setTimesheet(TimesheetDTO timesheet) {
		this.timesheet = timesheet;
	}
}
