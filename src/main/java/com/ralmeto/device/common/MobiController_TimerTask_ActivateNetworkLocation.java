/*
 * Timer task that, on each run, fetches the service's LocationService and calls
 * enableNetworkProvider only when isNetworkEnabled is false, logging under the MobiDebug tag; the
 * caller schedules it using getPeriod.
 */
package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;

import java.util.TimerTask;

public class MobiController_TimerTask_ActivateNetworkLocation extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_ActivateNetworkLocation.class.getName();
	
	private	RalmeToBackgroundService mc;
	private LogService logService;
	private long heartBeatInterval = 15000;
	
	public MobiController_TimerTask_ActivateNetworkLocation(RalmeToBackgroundService mc, int heartBeatInervalInMin) {
		this.mc = mc;
		// Each unit adds 15000 ms: an argument of 2 gives 30000.
		this.heartBeatInterval = heartBeatInervalInMin * 15000L;
	}
	
	public long getPeriod() {
		return this.heartBeatInterval;
	}
	
	@Override
	public void run() {
		if(mc != null) {
			// Both the service and its location service are null-checked, so a run before either
			// exists does nothing.
			LocationService ls = mc.getLocationService();
			
			if(ls != null && !ls.isNetworkEnabled()) {
				Log.d(MobiConstants.MOBI_DEBUG, "enable network provider");
                ls.enableNetworkProvider();
			}			
		}
	}
}
