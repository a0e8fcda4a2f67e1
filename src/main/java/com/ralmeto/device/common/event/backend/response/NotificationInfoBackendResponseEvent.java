/*
 * Carries one notification-info object in a backend response event. The status-only and offline
 * constructors fix the type at 2041, and the error constructor forwards the caller's type. The
 * object is stored by reference, stays null until set, and is returned unchanged by the getter.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.NotificationInfoDTO;

public class NotificationInfoBackendResponseEvent extends BackendResponseEvent {

	protected NotificationInfoDTO notificationInfoDTO;

	public NotificationInfoBackendResponseEvent(int statusCode) {
		super(2041, statusCode, false);
	}

	public NotificationInfoBackendResponseEvent(int statusCode, boolean offline) {
		super(2041, statusCode, offline);
	}

	public NotificationInfoBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(type, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}

	public NotificationInfoDTO getNotificationInfoDTO() {
		return notificationInfoDTO;
	}

	public void setNotificationInfoDTO(NotificationInfoDTO notificationInfoDTO) {
		this.notificationInfoDTO = notificationInfoDTO;
	}
}
