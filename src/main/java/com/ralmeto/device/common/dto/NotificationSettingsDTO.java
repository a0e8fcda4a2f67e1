/*
 * Holds four on/off switches for how notifications are presented, all on by default, and can
 * produce a separate copy of them.
 */
package com.ralmeto.device.common.dto;

public class NotificationSettingsDTO extends BaseDTO {

	private boolean notificationPanel = true;

	private boolean notificationSound = true;

	private boolean notificationVibrate = true;

	private boolean notificationLights = true;

	public boolean isNotificationPanel() {
		return notificationPanel;
	}

	public boolean isNotificationSound() {
		return notificationSound;
	}

	public boolean isNotificationVibrate() {
		return notificationVibrate;
	}

	public boolean isNotificationLights() {
		return notificationLights;
	}

	public void setNotificationPanel(boolean notificationPanel) {
		this.notificationPanel = notificationPanel;
	}

	public void setNotificationSound(boolean notificationSound) {
		this.notificationSound = notificationSound;
	}

	public void setNotificationVibrate(boolean notificatinVibrate) {
		this.notificationVibrate = notificatinVibrate;
	}

	public void setNotificationLights(boolean notificaitonLights) {
		this.notificationLights = notificaitonLights;
	}

	/**
	 * Builds a fresh instance and sets all four flags from this one. Changing the copy afterwards
	 * leaves the original unchanged. Only these four flags are copied, and nothing else is carried
	 * over.
	 */
	public NotificationSettingsDTO copy() {
		NotificationSettingsDTO copy = new NotificationSettingsDTO();
		copy.setNotificationLights(notificationLights);
		copy.setNotificationVibrate(notificationVibrate);
		copy.setNotificationSound(notificationSound);
		copy.setNotificationPanel(notificationPanel);
		return copy;
	}
}
