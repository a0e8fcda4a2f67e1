/*
 * After the common status handling, builds a DeviceToken from the root's deviceToken and serverIp
 * children and stores it as the context's response data; an absent child leaves its field unset.
 */
package com.ralmeto.device.common.api.client;

import com.ralmeto.device.common.api.model.DeviceToken;

import org.kxml.kdom.Element;

public class ApiTokenResponseHandler extends ApiResponseHandler {

	@Override
	public void processResponse(ApiResponseContext resCtx) throws Exception {
		// Must run first, since it refreshes doc and status, which the lines below read.
		super.processResponse(resCtx);
		
		if (resCtx != null && resCtx.getStatus() == ApiResponseContext.STATUS_SUCCESS && doc != null) {
			Element rootElement = doc.getRootElement();
			if (rootElement != null) {
				DeviceToken deviceToken = new DeviceToken();
				
				Element elem = rootElement.getElement("deviceToken");
				if (elem != null) {
					deviceToken.setDeviceToken(getStringValue(elem, ""));
				}
				elem = rootElement.getElement("serverIp");
				if (elem != null) {
					deviceToken.setServerIp(getStringValue(elem, ""));
				}
				
				resCtx.setResponseData(deviceToken);
			}
		}
				
	}

	
}
