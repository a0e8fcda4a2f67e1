/*
 * Holds location tracking settings: the location mode, network location mode and location analysis
 * mode codes, a business-hours flag, a reporting frequency, a heartbeat interval and a GPS fix
 * flag. copy clones these settings into a new instance.
 */
package com.ralmeto.device.common.dto;

public class LocationModeDTO extends BaseDTO{

	/**
	 * Values for locationModeType. The three constant groups reuse the same small numbers with
	 * different meanings: for example, 1 is continuous here but means no location in the network
	 * group. A value must therefore be checked against the group that belongs to its field.
	 */
	public final static int LOCATION_MODE_CONTINUOUS = 1;
	public final static int LOCATION_MODE_POI 	= 2;
	public final static int LOCATION_MODE_NO_LOCATION = 3;
	public final static int LOCATION_MODE_FREQUENCY = 4;
	public final static int LOCATION_MODE_ONDEMAND = 5;
	public final static int LOCATION_MODE_NETWORK = 6;
	
	/**
	 * Values matching locationAnalysisMode by name; they are only constants and no method here
	 * checks a field against them.
	 */
	public static final int LOCATION_ANALYSIS_SHOW_ALL = 1;
	public static final int LOCATION_ANALYSIS_SHOW_POI = 2;
	public static final int LOCATION_ANALYSIS_NONE = 3;
	
	public static final int NETWORK_LOCATION_MODE_NO_LOCATION = 1;
	public static final int NETWORK_LOCATION_MODE_CONTINUOUS = 2;
	public static final int NETWORK_LOCATION_MODE_ONDEMAND = 3;

	/**
	 * These mode fields start at 0, which matches none of the constants above, until a setter
	 * assigns a value.
	 */
	private int locationModeType;
	private int networkLocationMode;
	private int locationAnalysisMode;
	private boolean useBusinessHours;
	private int frequencyInMinutes = 30; // Defaults to 30 mins.
	private int heartbeatInterval = 1; // Defaults to 1.
	
	private boolean GPSFixAvaiable;

	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public int getFrequencyInMinutes() {
		return this.frequencyInMinutes;
	}

	public void setFrequencyInMinutes(int frequencyInMinutes) {
		this.frequencyInMinutes = frequencyInMinutes;
	}

	public boolean isUseBusinessHours() {
		return useBusinessHours;
	}

	public void setUseBusinessHours(boolean useBusinessHours) {
		this.useBusinessHours = useBusinessHours;
	}

	public boolean isGPSFixAvaiable() {
		return GPSFixAvaiable;
	}

	public void setGPSFixAvaiable(boolean gPSFixAvaiable) {
		GPSFixAvaiable = gPSFixAvaiable;
	}

	public int getLocationModeType() {
		return locationModeType;
	}

	public void setLocationModeType(int locationModeType) {
		this.locationModeType = locationModeType;
	}

	public int getNetworkLocationMode() {
		return networkLocationMode;
	}

	public int getLocationAnalysisMode() {
		return locationAnalysisMode;
	}

	public void setNetworkLocationMode(int networkLocationMode) {
		this.networkLocationMode = networkLocationMode;
	}

	public void setLocationAnalysisMode(int locationAnalysisMode) {
		this.locationAnalysisMode = locationAnalysisMode;
	}

	/**
	 * Copies the three mode codes, the business-hours flag, the frequency and the heartbeat into a
	 * new instance through its setters. Every copied field is a primitive, so later changes to the
	 * copy do not affect this instance.
	 */
	public LocationModeDTO copy(){
		LocationModeDTO res = new LocationModeDTO();
		res.setLocationModeType(this.getLocationModeType());
		res.setNetworkLocationMode(networkLocationMode);
		res.setLocationAnalysisMode(locationAnalysisMode);
		res.setUseBusinessHours(useBusinessHours);
		res.setFrequencyInMinutes(frequencyInMinutes);
		res.setHeartbeatInterval(heartbeatInterval);
		return res;
	}
}
