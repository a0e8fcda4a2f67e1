package com.ralmeto.device.common;

import com.ralmeto.device.common.logging.LogService;

import java.util.TimerTask;

public class MobiController_TimerTask_AutoSync extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_AutoSync.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	private long autoSyncInterval = 60000;
	
	public MobiController_TimerTask_AutoSync(MobiController mc, int autoSyncIntervalInMin) {
		this.mc = mc;
		this.logService = mc.getLogService();
		this.autoSyncInterval = autoSyncIntervalInMin * 60000L;
	}
	
	public long getAutoSyncInterval() {
		return this.autoSyncInterval;
	}
	
	@Override
	public void run() {
		try {
			// Runs only while the network mode is offline; an auto sync is the one sync allowed
			// then.
			mc.sendMobiSyncItems(false, true);
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the auto sync thread: " + e.getMessage(), e);
		}
	}
}
