/*
 * Holds a permissions object in a backend response event whose type is 1165 in all four
 * constructors. They differ only in which status, error and offline information they pass to the
 * superclass. The permissions field is null until setPermissions is called.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.PermissionsDTO;

public class PermissionsBackendResponseEvent extends BackendResponseEvent {

	public PermissionsBackendResponseEvent(int statusCode) {
		super(1165, statusCode, false);
	}

	public PermissionsBackendResponseEvent(boolean isUsingOfflineData) {
		super(1165, isUsingOfflineData);
	}

	public PermissionsBackendResponseEvent(int statusCode, boolean isUsingOfflineData) {
		super(1165, statusCode, isUsingOfflineData);
	}

	public PermissionsBackendResponseEvent(int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(1165, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}

	private PermissionsDTO permissions;

	public PermissionsDTO getPermissions() {
		return permissions;
	}

	public void setPermissions(PermissionsDTO permissions) {
		this.permissions = permissions;
	}

}
