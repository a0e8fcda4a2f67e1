/*
 * Parses a login reply into a MobiSession. If the status is 3 after the base handler runs, the
 * root's sessionId text and userId number are copied when those elements exist, and the session
 * becomes the context's response data. A missing element leaves that field unset.
 */
package com.ralmeto.device.common.api.client;

import com.ralmeto.device.common.api.model.MobiSession;

import org.kxml.kdom.Element;

public class ApiLoginResponseHandler extends ApiResponseHandler {
	
	public void processResponse(ApiResponseContext apiResponseContext) throws Exception {
		super.processResponse(apiResponseContext);
		// Parse
		if ((apiResponseContext != null) && (apiResponseContext.getStatus() == 3)
				&& (doc != null)) {
			Element rootElement = doc.getRootElement();
			if (rootElement != null) {
				MobiSession mobiSession = new MobiSession();
				Element sessionIdElement = rootElement.getElement("sessionId");
				if(sessionIdElement != null) {
					mobiSession.setSessionId(getStringValue(sessionIdElement, ""));
				}
				Element userIdElement = rootElement.getElement("userId");
				if(userIdElement != null) {
					mobiSession.setUserId(getLongValue(userIdElement, 0L));
				}				
				// Set the session on the context and return.
				apiResponseContext.setResponseData(mobiSession);
			}
		}
	}
}
