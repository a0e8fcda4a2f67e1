/*
 * Starts a shift by sending an empty request body to the shift start URL. Response parsing and
 * caching come from GetCurrentActivityRequestResponseHandler, and only the URL, the element name
 * and the type are overridden.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.network.RequestContext;

public class StartShiftRequestResponseHandler extends GetCurrentActivityRequestResponseHandler {

	private static final String LOG_TAG = StartShiftRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/shift/start.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl(URL_PATH));
		// A shift start sends no fields of its own, so the fragment is empty.
		return "";
	}

	@Override
	protected String getRequestElementName() {
		return "startShift";
	}

	@Override
	protected int getType() {
		return 1310;
	}
}
