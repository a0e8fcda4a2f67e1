package com.ralmeto.device.common;

import com.ralmeto.device.common.logging.LogService;

import java.util.TimerTask;

public class MobiController_TimerTask_LocationMobiRuleProcessing extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_LocationMobiRuleProcessing.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	private long ruleProcessingInterval = 60000;
	
	public MobiController_TimerTask_LocationMobiRuleProcessing(MobiController mc) {
		this.mc = mc;
		this.logService = mc.getLogService();
	}
	
	public long getPeriod() {
		return this.ruleProcessingInterval;
	}
	
	@Override
	public void run() {
		try {
			if (mc.isTokenValid()) {
				// geofence rules against the averaged recent fixes, then the "no GPS for X
				// minutes" rules against the last fix
				mc.processMobiRulesForLocation();
				mc.processMobiRulesForLocationNotRecieved(mc.getLastGpsLocation());
			}
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the mobi rule processing thread: " + e.getMessage(), e);
		}
	}
}
