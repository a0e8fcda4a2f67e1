/*
 * Builds the emergency request. buildSubRequest casts the DTO to EmergencyMessageDTO, writes the
 * message, type, check-in type, frequency and an optional location, and sets the URL on the
 * request context. Failures come back as a plain response event and postProcessing does nothing,
 * so no state is kept or put back for this request.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EmergencyMessageDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendEmergencyMessageRequestResponseHandler extends
		BackendRequestResponseHandler {
	
	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.SendEmergencyMessageRequestResponseHandler";
	
	private static final String URL_PATH = "/api/device/emergency.html";
	
	public SendEmergencyMessageRequestResponseHandler() {
		super.synchronousRequest = false;
	}

	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// dto must be a non-null EmergencyMessageDTO; any other type fails the cast, and null
		// fails on the first getter.
		EmergencyMessageDTO emDto = (EmergencyMessageDTO) dto;
		StringBuffer inParams = new StringBuffer();
		// Only the free-text message is XML-encoded; the type, check-in type and frequency are
		// appended as they are.
		inParams.append("<message>").append(xmlEncodeString(emDto.getEmergencyMessage())).append("</message>");
		inParams.append("<type>").append(emDto.getEmergencyType()).append("</type>");
		inParams.append("<cType>").append(emDto.getEmergencyCheckinType()).append("</cType>");
		inParams.append("<freq>").append(emDto.getEmergencyFrequencyInMinutes()).append("</freq>");
		
		
		if(emDto.getLocation() != null){
			inParams.append("<location>").append(emDto.getLocation().toXml()).append("</location>");
		}
		
		requestContext.setUrl(getUrl(URL_PATH));
		return inParams.toString();
	}
	
	
	protected void postProcessing(long id,
			BaseDTO dto, BackendResponseEvent responseEvent) {
	}

	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	/**
	 * Ignores id and dto, so nothing is cached on failure and the caller just gets the error
	 * event.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		return getResponseEvent(status, errorCode, errorMessage);
	}
	
	protected String getRequestElementName(){
		return "emergency";
	}
	
	protected int getType(){
		return 1309;
	}
	
}
