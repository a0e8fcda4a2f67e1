package com.ralmeto.device.common.system;

import com.ralmeto.device.common.DeviceInfo;

/**
 * The device facts the controller needs: device info and battery level, the radio the backend is
 * reached through, and a restart of the app.
 */
public interface DeviceInfoService {

	public void start();

	public void stop();

	public DeviceInfo getDeviceInfo();

	/**
	 * 0 - 100, -1 if unknown.
	 */
	public int getBatteryLevel();

	public boolean isRadioOn(String serverIp);

	public boolean canTurnOnRadio();

	public boolean turnOnRadio();

	public void restartApp(boolean force);
}
