package com.ralmeto.device.common;

import com.ralmeto.device.common.logging.LogService;

import java.util.TimerTask;

public class MobiController_TimerTask_SyncTask extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_SyncTask.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	private long syncInterval = 60000;
	
	public MobiController_TimerTask_SyncTask(MobiController mc, int syncIntervalInMin) {
		this.mc = mc;
		this.logService = mc.getLogService();
		this.syncInterval = syncIntervalInMin * 60000L;
	}
	
	public long getPeriod() {
		return this.syncInterval;
	}
	
	@Override
	public void run() {
		try {
			// Items queued while offline go out once the network mode is online (1) again.
			if (mc.isTokenValid() && mc.getNetworkMode() == MobiConstants.NETWORK_MODE_ONLINE) {
				mc.sendMobiSyncItems(false, false);
			}
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the sync thread: " + e.getMessage(), e);
		}
	}
}
