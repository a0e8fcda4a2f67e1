/*
 * Timer task that, on each run, calls activateAdmin on the background service only when
 * isDeviceAdminActive reports false; the caller schedules it using getPeriod.
 */
package com.ralmeto.device.common;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;

import java.util.TimerTask;

public class MobiController_TimerTask_ActivateAdmin extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_ActivateAdmin.class.getName();
	
	private	RalmeToBackgroundService mc;
	private LogService logService;
	private long heartBeatInterval = 10000;
	
	public MobiController_TimerTask_ActivateAdmin(RalmeToBackgroundService mc, int heartBeatInervalInMin) {
		this.mc = mc;
		// Each unit adds 10000 ms, so an argument of 3 gives a 30000 ms period; the 10000 field
		// default is always overwritten here.
		this.heartBeatInterval = heartBeatInervalInMin * 10000L;
	}
	
	public long getPeriod() {
		return this.heartBeatInterval;
	}
	
	@Override
	public void run() {
		if(mc != null && !mc.isDeviceAdminActive()) {
			mc.activateAdmin();
		}
	}
}
