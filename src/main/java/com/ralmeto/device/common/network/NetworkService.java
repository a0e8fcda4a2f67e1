/*
 * Contract for sending a request and getting a ResponseContext back, sending an SMS, and reading
 * or replacing a SettingsDTO.
 */
package com.ralmeto.device.common.network;

import com.ralmeto.device.common.dto.SettingsDTO;

public interface NetworkService
{
	/**
	 * Distinct int codes for the connection modes.
	 */
	public final static int DIRECT_TCP_HTTP = 1;
    public final static int WAP2 = 2;
    public final static int BIS_B = 3; 

	public abstract ResponseContext sendRequest(RequestContext paramRequest);
	public abstract void sendSMS(String toNumber, String message);
	public abstract void setSettings(SettingsDTO settings);
	public abstract SettingsDTO getSettings();
	
}
