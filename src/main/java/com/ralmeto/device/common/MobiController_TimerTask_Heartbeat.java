package com.ralmeto.device.common;

import com.ralmeto.device.common.logging.LogService;

import java.util.TimerTask;

public class MobiController_TimerTask_Heartbeat extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_Heartbeat.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	private long heartBeatInterval = 60000;
	private long lastHeartBeatTime = System.currentTimeMillis();
	
	public MobiController_TimerTask_Heartbeat(MobiController mc, int heartBeatInervalInMin) {
		this.mc = mc;
		this.logService = mc.getLogService();
		this.heartBeatInterval = heartBeatInervalInMin * 60000L;
	}
	
	public long getPeriod() {
		return this.heartBeatInterval;
	}
	
	public long getLastHeartBeatTime() {
		return lastHeartBeatTime;
	}
	
	@Override
	public void run() {
		try {
			// The reply may carry server commands; the handler turns them into events for the
			// controller.
			if (mc.isTokenValid()) {
				mc.sendHeartBeat();
				lastHeartBeatTime = System.currentTimeMillis();
			}
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the heartbeat thread: " + e.getMessage(), e);
		}
	}
}
