package com.ralmeto.device.common;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.system.DeviceInfoService;

import java.util.TimerTask;

public class MobiController_TimerTask_Watchdog extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_Watchdog.class.getName();
	
	private	MobiController mc;
	private DeviceInfoService deviceInfoService;
	private LogService logService;
	private long watchdogInterval = 60000;
	
	public MobiController_TimerTask_Watchdog(MobiController mc, DeviceInfoService deviceInfoService) {
		this.mc = mc;
		this.deviceInfoService = deviceInfoService;
		this.logService = mc.getLogService();
	}
	
	public long getPeriod() {
		return this.watchdogInterval;
	}
	
	@Override
	public void run() {
		try {
			// The stamp tells the next start how long the service was alive.
			mc.updateLiveTimestamp();
			mc.removeUnProcessedUiEvents();
			// Location listeners follow the tracking switch and the business hours.
			if (mc.isTokenValid()) {
				if (mc.needToStartGps()) {
					mc.restartLocationService();
				} else if (mc.needToStopGps()) {
					mc.stopLocationService(false);
				}
			}
			if (deviceInfoService != null && !deviceInfoService.isRadioOn(mc.getServerIp())
					&& deviceInfoService.canTurnOnRadio()) {
				deviceInfoService.turnOnRadio();
			}
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the watchdog thread: " + e.getMessage(), e);
		}
	}
}
