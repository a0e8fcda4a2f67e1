/*
 * Sends a logout request with an empty body. buildSubRequest only sets the logout URL on the
 * request context and returns an empty string. getResponseEvent reports the outcome as a
 * BackendResponseEvent tagged with getType.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendLogoutRequestResponseHandler extends
		BackendRequestResponseHandler {
	
	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.SendLogoutRequestResponseHandler";
	
	private static final String URL_PATH = "/api/device/user/logout.html";
	
	public SendLogoutRequestResponseHandler() {
		// Marked synchronous, like the entity read and installed product handlers, while the
		// startup, heartbeat, location, geo tag and emergency handlers set it to false.
		super.synchronousRequest = true;
	}

	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer inParams = new StringBuffer();
		requestContext.setUrl(getUrl(URL_PATH));
		return inParams.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	protected String getRequestElementName(){
		return "logout";
	}
	
	protected int getType(){
		return 1636;
	}
}
