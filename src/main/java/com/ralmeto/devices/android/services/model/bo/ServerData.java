/*
 * Holds a server IP and an API token together as one mutable pair. The constructor sets both, and
 * the setters replace either one without checks, so null or empty strings are kept as given.
 */
package com.ralmeto.devices.android.services.model.bo;

public class ServerData {
	private String serverIp;
	private String apiToken;

	public ServerData(String serverIp, String apiToken) {
		super();
		this.serverIp = serverIp;
		this.apiToken = apiToken;
	}

	public String getServerIp() {
		return serverIp;
	}

	public String getApiToken() {
		return apiToken;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setApiToken(String apiToken) {
		this.apiToken = apiToken;
	}
}
