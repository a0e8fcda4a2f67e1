package com.ralmeto.device.common;

import com.ralmeto.device.common.logging.LogService;

import java.util.TimerTask;

public class MobiController_TimerTask_EnableGpsNotification extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_EnableGpsNotification.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	private long notificationInterval = 60000;
	
	public MobiController_TimerTask_EnableGpsNotification(MobiController mc) {
		this.mc = mc;
		this.logService = mc.getLogService();
	}
	
	public long getPeriod() {
		return this.notificationInterval;
	}
	
	@Override
	public void run() {
		try {
			mc.enableGpsNotification();
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the enable gps notification thread: " + e.getMessage(), e);
		}
	}
}
