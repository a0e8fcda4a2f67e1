package com.ralmeto.device.common;

import android.content.Intent;
import android.util.Log;

import com.ralmeto.devices.android.services.RalmeToBackgroundService;

import java.util.TimerTask;

public class MobiController_TimerTask_BrickDeviceTask extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_BrickDeviceTask.class.getName();
	
	private	RalmeToBackgroundService mc;
	private long checkInterval = 1000;
	
	public MobiController_TimerTask_BrickDeviceTask(RalmeToBackgroundService mc, int checkIntervalInSec) {
		this.mc = mc;
		this.checkInterval = checkIntervalInSec * 1000L;
	}
	
	public long getPeriod() {
		return this.checkInterval;
	}
	
	@Override
	public void run() {
		// While the device is locked, leaving the lock screen brings this app's home screen (the
		// lock screen, with the other launchers disabled) back to the front.
		if (mc != null && mc.isApplicationInBackgroundMode()) {
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setPackage(mc.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mc.startActivity(intent);
			} catch (Throwable t) {
				Log.e(LOG_TAG, "Error in bringing back the lock screen", t);
			}
		}
	}
}
