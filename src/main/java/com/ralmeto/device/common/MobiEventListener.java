package com.ralmeto.device.common;

/**
 * What MobiController tells the service that runs it: connection changes and the server's
 * shutdown, reinstall and crash commands. The service also takes the start and stop of its
 * disable-settings check through here.
 */
public interface MobiEventListener {

	public void onChangeConnectionStatus();

	public void shutdown();

	public void reinstall();

	public void systemCrash();

	public void startCheckDisableSettingsTask();

	public void stopCheckDisableSettingsTask();
}
