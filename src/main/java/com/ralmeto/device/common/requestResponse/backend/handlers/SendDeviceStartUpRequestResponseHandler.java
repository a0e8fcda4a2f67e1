/*
 * Builds the startup request sent to the backend. buildXmlHeader opens a startup element that
 * carries a fixed version and the service uptime. buildSubRequest sets the target URL and adds no
 * body content, and getResponseEvent wraps the outcome in a BackendResponseEvent tagged with
 * getType.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendDeviceStartUpRequestResponseHandler extends
		BackendRequestResponseHandler {
	
	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.SendDeviceStartUpRequestResponseHandler";
	
	private static final String URL_PATH = "/api/device/startup.html";
	
	public SendDeviceStartUpRequestResponseHandler() {
		super.synchronousRequest = false;
	}
	
	protected String buildXmlHeader(String tokenIdInput){
		// Uptime is the current time minus the service start time, both in milliseconds; for
		// example, a start of 1000 and a current time of 61000 give an uptime of 60000.
		long currentTime = System.currentTimeMillis();
		long startUpTime = mC.getServiceStartTime().getResponse();
		long uptime = currentTime - startUpTime;
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<").append(getRequestElementName()).append(" version=\"").append("10.0.256").append("\" uptime=\"").append(uptime).append("\">");
		// A null, empty or whitespace-only token such as "  " trims to length 0, so the id element
		// is left out.
		if (tokenIdInput != null && tokenIdInput.trim().length() > 0) {
		    sb.append("<id>").append(tokenIdInput).append("</id>");
		}
		return sb.toString();
	}

	
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		StringBuffer inParams = new StringBuffer();
		return inParams.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	protected String getRequestElementName(){
		return "startup";
	}
	
	protected int getType(){
		return 1602;
	}
	
}
