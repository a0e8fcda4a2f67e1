/*
 * Backend response event carrying one UserDTO, set after construction. The status-only and
 * status-plus-fromCache constructors fix the type at 1648, and the five-argument one takes it from
 * the caller.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.UserDTO;

public class UserBackendResponseEvent extends BackendResponseEvent{

	protected UserDTO user;

	public UserBackendResponseEvent(int status) {
		super(1648 ,status, false);
	}

	public UserBackendResponseEvent(int status, boolean fromCache){
		super(1648, status, fromCache);
	}

	public UserBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public UserDTO getUser() {
		return user;
	}

	public void setUser(UserDTO user) {
		this.user = user;
	}
}
