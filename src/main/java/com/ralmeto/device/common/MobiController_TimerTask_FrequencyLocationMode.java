package com.ralmeto.device.common;

import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.logging.LogService;

import java.util.TimerTask;

public class MobiController_TimerTask_FrequencyLocationMode extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_FrequencyLocationMode.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	
	public MobiController_TimerTask_FrequencyLocationMode(MobiController mc) {
		this.mc = mc;
		this.logService = mc.getLogService();
	}
	
	@Override
	public void run() {
		try {
			// Location mode 4 takes one fix per period, within business hours as modes 1 and 2 do.
			LocationService ls = mc.getLocationService();
			if (ls != null && mc.isBusinessHours() && mc.isManualLocationTracking()) {
				ls.getCurrentLocation();
			}
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the frequency location thread: " + e.getMessage(), e);
		}
	}
}
