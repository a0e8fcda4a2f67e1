/*
 * Posts the battery level, the max alarm id and the DTO's locations to the location add URL. On a
 * status other than 1, postProcessing passes the same locations to putBackLocations.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SendLocationsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendLocationsRequestResponseHandler extends
		BackendRequestResponseHandler {
	
	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.SendLocationsRequestResponseHandler";
	
	private static final String URL_PATH = "/api/device/location/add.html";
	
	public SendLocationsRequestResponseHandler() {
		super.synchronousRequest = false;
	}

	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// dto must be a non-null SendLocationsDTO; only getLocations is read, so network locations
		// are not sent here.
		Vector locs = ((SendLocationsDTO) dto).getLocations();
		
		StringBuffer inParams = new StringBuffer();
		inParams.append(getHeartBeatXml(mC
				.getDeviceInfoService().getBatteryLevel(), mC
				.getMobiCacheService().getMaxAlarmId()));
		
		// Unlike the heartbeat, a null or empty list adds no empty location node, so the body can
		// be just the bl and ma elements.
		if (locs != null) {
			
			for (int i = 0; i < locs.size(); i++) {
				MobiLocation loc = (MobiLocation) locs.elementAt(i);
				inParams.append(loc.toXml());
			}
		}
		requestContext.setUrl(getUrl(URL_PATH));
		return inParams.toString();
	}
	
	/**
	 * Gives the same output as the heartbeat handler's helper: battery level 50 and max alarm id 3
	 * give <bl>50</bl><ma>3</ma>.
	 */
	private String getHeartBeatXml(int batteryLevel, long maxAlarm){
		StringBuffer heartBeatData = new StringBuffer();
		heartBeatData.append("<bl>")
				.append(batteryLevel).append("</bl>").append("<ma>")
				.append(maxAlarm).append("</ma>");
		return heartBeatData.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	/**
	 * Does not call super.postProcessing, and responseEvent must be non-null because its status is
	 * read directly; network locations are never put back here.
	 */
	protected void postProcessing(long id,
			BaseDTO dto, BackendResponseEvent responseEvent) {
		if(responseEvent.getStatus() != 1){
			SendLocationsDTO dto2 = (SendLocationsDTO) dto;
			if (dto2.getLocations() != null) {
				mC.putBackLocations(dto2.getLocations());
			}
		}
	}
	
	protected String getRequestElementName(){
		return "locs";
	}
	
	protected int getType(){
		return 1603;
	}
	
}
