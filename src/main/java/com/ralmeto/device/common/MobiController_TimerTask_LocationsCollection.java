package com.ralmeto.device.common;

import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;

import java.util.TimerTask;

public class MobiController_TimerTask_LocationsCollection extends TimerTask {

	private static final String LOG_TAG = MobiController_TimerTask_LocationsCollection.class.getName();
	
	private	MobiController mc;
	private LogService logService;
	private long collectionInterval = 30000;
	
	public MobiController_TimerTask_LocationsCollection(MobiController mc) {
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
			if (ls != null && ls.isGpsOn()) {
				MobiLocation location = ls.getGpsLocation();
				// A fix is stored once: a reading with the timestamp of the last stored one is
				// the same fix again.
				if (location != null && location.isValid()
						&& (mc.lastGpsLocation == null || mc.lastGpsLocation.getTimestamp() != location.getTimestamp())) {
					mc.updateLocationWithAccelemeroterStatus(location);
					mc.lastGpsLocation = location;
					mc.addLocation(location);
				}
			}
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Exception occured in the locations collection thread: " + e.getMessage(), e);
		}
	}
}
