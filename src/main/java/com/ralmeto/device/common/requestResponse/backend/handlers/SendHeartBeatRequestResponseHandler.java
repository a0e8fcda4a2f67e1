/*
 * Builds the heartbeat request. It sends a header with the version but no uptime, then the battery
 * level and max alarm id, every location from getLocations (or one empty location), and any
 * network locations, to a URL that embeds the token id. On a status other than 1, both location
 * lists are handed to putBackLocations and putBackNetworkLocations, from the error path and from
 * postProcessing. On status 1, postProcessing drains the stored device events and entity read
 * events and sends each batch onward.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeviceEventListDTO;
import com.ralmeto.device.common.dto.SendLocationsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendHeartBeatRequestResponseHandler extends
		BackendRequestResponseHandler {
	
	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.SendHeartBeatRequestResponseHandler";
	
	private static final String URL_PATH_BEG = "/api/device/";
	private static final String URL_PATH_END = "/heartbeat.html";
	
	public SendHeartBeatRequestResponseHandler() {
		super.synchronousRequest = false;
		super.ignoreOffline = true;
	}
	
	/**
	 * Same header as the startup handler, but without the uptime attribute.
	 */
	protected String buildXmlHeader(String tokenIdInput){
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<").append(getRequestElementName()).append(" version=\"").append("10.0.256").append("\">");
		if (tokenIdInput != null && tokenIdInput.trim().length() > 0) {
		    sb.append("<id>").append(tokenIdInput).append("</id>");
		}
		return sb.toString();
	}

	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// dto must be a non-null SendLocationsDTO; the location lists inside it may be null.
		SendLocationsDTO locations = (SendLocationsDTO) dto;

		Vector locs = locations.getLocations();
		Vector networkLocs = locations.getNetworkLocations();
		
		StringBuffer inParams = new StringBuffer();
		
		inParams.append(getHeartBeatXml(mC
				.getDeviceInfoService().getBatteryLevel(), mC
				.getMobiCacheService().getMaxAlarmId()));
		
		// With no locations, one empty location from getEmptyLocation is written instead, so the
		// body always holds at least one location element.
		if(locs != null && locs.size() > 0) {
			for(int i = 0; i < locs.size(); i++) {
				MobiLocation loc = (MobiLocation)locs.elementAt(i);
				inParams.append(loc.toXml());
			}
		}else{
			//send empty location node
			MobiLocation loc = mC.getEmptyLocation();
			inParams.append(loc.toXml());
		}
		
		// Network locations are written with toNetworkXml and are simply left out when there are
		// none.
		if(networkLocs != null && networkLocs.size() > 0){
			for(int i = 0; i < networkLocs.size(); i++){
				MobiLocation netLoc = (MobiLocation)networkLocs.elementAt(i);
				inParams.append(netLoc.toNetworkXml());
			}
		}
	
		
		// The token id sits inside the path: token abc gives /api/device/abc/heartbeat.html.
		requestContext.setUrl(getUrl(URL_PATH_BEG+ tokenId +URL_PATH_END));
		return inParams.toString();
	}
	
	/**
	 * For battery level 80 and max alarm id 12 this returns <bl>80</bl><ma>12</ma>.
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
	 * For any status other than 1, both location lists are handed back so a later send can
	 * include them.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO requestDto, int status,
			int errorCode, String errorMessage) {
		if(status != 1){
			SendLocationsDTO dto = (SendLocationsDTO) requestDto;
			if (dto.getLocations() != null) {
				mC.putBackLocations(dto.getLocations());
			}
			if (dto.getNetworkLocations() != null) {
				mC.putBackNetworkLocations(dto.getNetworkLocations());
			}
		}
		return getResponseEvent(status, errorCode, errorMessage);
	}
	
	/**
	 * super.postProcessing runs first; responseEvent must be non-null because its status is read
	 * directly.
	 */
	protected void postProcessing(long id,
			BaseDTO dto, BackendResponseEvent responseEvent) {
		super.postProcessing(id, dto, responseEvent);
		if(responseEvent.getStatus() != 1){
			SendLocationsDTO dto2 = (SendLocationsDTO) dto;
			if (dto2.getLocations() != null) {
				mC.putBackLocations(dto2.getLocations());
			}
			if (dto2.getNetworkLocations() != null) {
				mC.putBackNetworkLocations(dto2.getNetworkLocations());
			}
		} else {
			// on success, flush the events stored while offline
			Vector deviceEvents = mC.getPersistenceService().getDeviceEvents();
			if (deviceEvents != null && deviceEvents.size() > 0) {
				// Stored events are removed before being resent, so the next successful heartbeat
				// does not find the same batch again.
				mC.getPersistenceService().removeAllEvents();
				mC.sendDeviceEventList(new DeviceEventListDTO(deviceEvents));
			}
			// Entity read events are flushed in their own try block, so an exception there is only
			// logged, and the device-event flush above has already happened.
			try {
				Vector entityReadEvents = mC.getPersistenceService().getEntityReadEvents();
				if (entityReadEvents != null && entityReadEvents.size() > 0) {
					mC.getPersistenceService().removeAllEntityReadEvents();
					mC.sendEntityReadEventList(new DeviceEventListDTO(entityReadEvents));
				}
			} catch(Exception e){
				mC.getLogService().error(LOG_TAG, "Exception occured", e);
			}
		}
	}

	
	protected String getRequestElementName(){
		return "hb";
	}
	
	protected int getType(){
		return 1305;
	}
	
}
