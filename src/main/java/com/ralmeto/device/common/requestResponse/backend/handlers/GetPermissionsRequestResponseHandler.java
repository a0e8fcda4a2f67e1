/*
 * Requests the user's permissions and returns a PermissionsDTO in a
 * PermissionsBackendResponseEvent. buildSubRequest sets the permissions URL with no body.
 * getResponseFromXml checks that the reply element is named "Permissions" and sends null, misnamed
 * or failing input to getResponseFromCacheOrReturnError with status 2 and code 16. Error events
 * from getResponseEvent carry the status and code without a type argument, while getType reports
 * 1165.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PermissionsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PermissionsBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetPermissionsRequestResponseHandler extends
		BackendRequestResponseHandler {

    private static final String LOG_TAG = GetPermissionsRequestResponseHandler.class.getName();
    
    private static final String URL_PATH = "/api/device/permissions/get.html";

	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		PermissionsDTO permissions = new PermissionsDTO();
		try {
			if (childElement == null) {
				return getResponseFromCacheOrReturnError(id,
						dto, 2,
						16,
						"childElement is null");
			}
			if (!childElement.getName().equals("Permissions")) {
				return getResponseFromCacheOrReturnError(id,
						dto, 2,
						16,
						"name is not \"Permissions\"");
			}

		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing permisions", e);
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"Error in parsing permissions");
		}
		// Status 1 goes in through the single-argument constructor.
		PermissionsBackendResponseEvent event = new PermissionsBackendResponseEvent(
				1);
		event.setPermissions(permissions);
		return event;
	}

	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		PermissionsBackendResponseEvent event = new PermissionsBackendResponseEvent(
				status, errorCode, errorMessage, false);
		return event;
	}
	
	/**
	 * Same name as the element checked in getResponseFromXml.
	 */
	protected String getRequestElementName() {
		return "Permissions";
	}

	protected int getType() {
		return 1165;
	}

	/**
	 * No body is built, and dto and id are not used.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		return "";
	}

}
