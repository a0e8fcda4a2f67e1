package com.ralmeto.device.common;

import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;

import java.util.TimerTask;

public class MobiController_TimerTask_NetworkLocationsCollection extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_NetworkLocationsCollection.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	private long collectionInterval = 60000;
	
	public MobiController_TimerTask_NetworkLocationsCollection(MobiController mc) {
		this.mc = mc;
		this.logService = mc.getLogService();
	}
	
	public long getPeriod() {
		return this.collectionInterval;
	}
	
	@Override
	public void run() {
		try {
			LocationService ls = mc.getLocationService();
			if (ls != null && ls.isNetworkOn()) {
				MobiLocation location = ls.getNetworkLocation();
				if (location != null && location.isValid()
						&& (mc.lastNetworkLocation == null || mc.lastNetworkLocation.getTimestamp() != location.getTimestamp())) {
					mc.lastNetworkLocation = location;
					mc.addNetworkLocation(location);
				}
			}
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the network locations collection thread: " + e.getMessage(), e);
		}
	}
}
