package com.ralmeto.device.common.api.model;

/**
 * Filled by ApiTokenResponseHandler. Either field stays null when the response lacks its element.
 */
public class DeviceToken {

	private String deviceToken;
	
	private String serverIp;

	/**
	 * @return the deviceToken
	 */
	public String getDeviceToken() {
		return deviceToken;
	}

	/**
	 * @param deviceToken the deviceToken to set
	 */
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	/**
	 * @return the serverIp
	 */
	public String getServerIp() {
		return serverIp;
	}

	/**
	 * @param serverIp the serverIp to set
	 */
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	
}
