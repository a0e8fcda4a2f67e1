package com.ralmeto.devices.android.ui.dto.query.results;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

/**
 * Result of the info query: service start time, location, last communication, login, heartbeat
 * and server address. Status comes from the event through the base constructor.
 */
@SuppressWarnings("serial")
public class InfoQueryResultsDTO extends BaseQueryResultsDTO {

	public InfoQueryResultsDTO(QueryTypeEnum queryType,	ParcelableEvent event) {
		super(queryType, event);
	}

	private long startTime;
	private ParcelableLocation location = null;
	private long communicationTime;
	private long loginTime;
	private String loginId = null;
	private String gcmRegId = null;
	private int hbInterval;
	private String backendServerIpAddress = null;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public ParcelableLocation getLocation() {
		return location;
	}

	public void setLocation(ParcelableLocation location) {
		this.location = location;
	}

	public long getCommunicationTime() {
		return communicationTime;
	}

	public void setCommunicationTime(long communicationTime) {
		this.communicationTime = communicationTime;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setGcmRegId(String gcmRegId) {
		this.gcmRegId = gcmRegId;
	}

	public int getHbInterval() {
		return hbInterval;
	}

	public void setHbInterval(int hbInterval) {
		this.hbInterval = hbInterval;
	}

	public String getBackendServerIpAddress() {
		return backendServerIpAddress;
	}

	public void setBackendServerIpAddress(String backendServerIpAddress) {
		this.backendServerIpAddress = backendServerIpAddress;
	}
}
