/*
 * Timer task that calls MobiController.autoLogin whenever isTokenValid reports false, catching any
 * Throwable from that check or the login so the failure is logged through the controller's
 * LogService.
 */
package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.logging.LogService;

import java.util.TimerTask;

public class MobiController_TimerTask_AutoLogin extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_AutoLogin.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	private long heartBeatInterval = 1800000;
	
	public MobiController_TimerTask_AutoLogin(MobiController mc, int heartBeatInervalInMin) {
		this.mc = mc;
		this.logService = mc.getLogService();
		// Minutes to milliseconds: 30 gives 1800000, the same as the field default.
		this.heartBeatInterval = heartBeatInervalInMin * 60000L;
	}
	
	public long getPeriod() {
		return this.heartBeatInterval;
	}
	
	@Override
	public void run() {
		Log.d(LOG_TAG, "Location Mode " + mc.locationMode.getLocationModeType());
		if (mc == null) {
			return;
		}
		try {
			if(!mc.isTokenValid()){
				mc.autoLogin();
			}
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the autologin thread: " + e.getMessage(), e);
		}
	}	
}
