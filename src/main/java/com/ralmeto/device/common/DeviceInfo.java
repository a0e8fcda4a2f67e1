package com.ralmeto.device.common;

import java.util.Vector;

public class DeviceInfo {

	private String appVersion;

	private int batteryLevel;

	private String carrier;

	private String commonVersion;

	private String deviceName;

	private String imei;

	private String make;

	private String model;

	private String os;

	private String osVersion;

	private String phoneNumber;

	private String simIccid;

	private String timeZone;

	private long totalFlashSize;

	private Vector wafList;

	private boolean hasCamera;

	private boolean hasGps;

	private boolean hasGpsNetwork;

	private boolean hasLocation;

	private boolean hasMicrophone;

	private boolean hasSms;

	private boolean isSystemApp;

	private boolean removableBattery;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	/**
	 * The capability flags as one number, one bit each: 1 camera, 2 GPS, 4 network location,
	 * 8 location, 16 microphone, 32 SMS, 64 system app, 128 removable battery.
	 */
	public int getCapabilities() {
		int capabilities = 0;
		if (hasCamera)
			capabilities |= 1;
		if (hasGps)
			capabilities |= 1 << 1;
		if (hasGpsNetwork)
			capabilities |= 1 << 2;
		if (hasLocation)
			capabilities |= 1 << 3;
		if (hasMicrophone)
			capabilities |= 1 << 4;
		if (hasSms)
			capabilities |= 1 << 5;
		if (isSystemApp)
			capabilities |= 1 << 6;
		if (removableBattery)
			capabilities |= 1 << 7;
		return capabilities;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getCommonVersion() {
		return commonVersion;
	}

	public void setCommonVersion(String commonVersion) {
		this.commonVersion = commonVersion;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getImei() {
		return imei;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSimIccid() {
		return simIccid;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public long getTotalFlashSize() {
		return totalFlashSize;
	}

	public void setTotalFlashSize(long totalFlashSize) {
		this.totalFlashSize = totalFlashSize;
	}

	public Vector getWafList() {
		return wafList;
	}

	public void setHasCamera(boolean hasCamera) {
		this.hasCamera = hasCamera;
	}

	public void setHasGps(boolean hasGps) {
		this.hasGps = hasGps;
	}

	public void setHasGpsNetwork(boolean hasGpsNetwork) {
		this.hasGpsNetwork = hasGpsNetwork;
	}

	public void setHasLocation(boolean hasLocation) {
		this.hasLocation = hasLocation;
	}

	public void setHasMicrophone(boolean hasMicrophone) {
		this.hasMicrophone = hasMicrophone;
	}

	public void setHasSms(boolean hasSms) {
		this.hasSms = hasSms;
	}

	public void setIsSystemApp(boolean isSystemApp) {
		this.isSystemApp = isSystemApp;
	}

	public void setRemovableBattery(boolean removableBattery) {
		this.removableBattery = removableBattery;
	}

}
