package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.network.RequestContext;

/** Extends the current activity handler so that the stop shift response is processed the same way.
 */
public class StopShiftRequestResponseHandler extends GetCurrentActivityRequestResponseHandler  {
	private static final String LOG_TAG = StopShiftRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/shift/stop.html";

    /**
     * A stop shift request has no payload, so only the URL identifies it. The reply is parsed by
     * the inherited current activity logic.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // NOTE: delivering empty string in the body
        requestContext.setUrl(getUrl(URL_PATH));
        return "";
    }

    protected String getRequestElementName() {
		return "stopShift";
	}

    protected int getType() {
    	return 1311;
    }

}
