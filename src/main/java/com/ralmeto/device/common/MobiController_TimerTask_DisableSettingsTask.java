package com.ralmeto.device.common;

import android.content.pm.PackageManager;
import android.util.Log;

import com.ralmeto.devices.android.services.RalmeToBackgroundService;

import java.util.TimerTask;

public class MobiController_TimerTask_DisableSettingsTask extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_DisableSettingsTask.class.getName();
	
	private	RalmeToBackgroundService mc;
	private long checkInterval = 1000;
	
	public MobiController_TimerTask_DisableSettingsTask(RalmeToBackgroundService mc, int checkIntervalInSec) {
		this.mc = mc;
		this.checkInterval = checkIntervalInSec * 1000L;
	}
	
	public long getPeriod() {
		return this.checkInterval;
	}
	
	@Override
	public void run() {
		// Disables the settings app again whenever it has been enabled while the disable
		// request is in force.
		if (mc != null) {
			try {
				PackageManager pm = mc.getPackageManager();
				if (pm.getApplicationEnabledSetting("com.android.settings") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
					pm.setApplicationEnabledSetting("com.android.settings", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
				}
			} catch (Throwable t) {
				Log.e(LOG_TAG, "disableSettings check failed", t);
			}
		}
	}
}
