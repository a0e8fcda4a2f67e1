/*
 * Sends one geo tag, taken from the DTO, as a single self-closing geoTag element. The element has
 * reference id, type and unique id attributes, plus coordinates when a location is present.
 * postProcessing is an empty override, so nothing is retried or put back after a failed send.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendGeoTagRequestResponseHandler  extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.SendGeoTagRequestResponseHandler";

	private static final String URL_PATH = "/api/device/location/geoTag.html";

	public SendGeoTagRequestResponseHandler() {
		super.synchronousRequest = false;
	}

	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// A null DTO, or a DTO without a geo tag, leaves the body empty while the URL is still
		// set.
		GeoTagDTO tg = null;
		if (dto != null) {
			tg = dto.getGeoTag();
		}
		StringBuffer inParams = new StringBuffer();
		if (tg != null) {
			inParams.append("<geoTag ");
			// Attribute values are appended as they are, without XML encoding.
			inParams.append(" rid=\"").append(tg.getRefId()).append("\"");
			inParams.append(" type=\"").append(tg.getGeoTagType()).append("\"");
			inParams.append(" uid=\"").append(tg.getUniqueId()).append("\"");
			// Without a location, the la, lo, dt and pt attributes are all left out; with one, pt
			// is always written as 1.
			if (tg.getLocation() != null) {
				inParams.append(" la=\"").append(tg.getLocation().getLatitude())
						.append("\"");
				inParams.append(" lo=\"").append(
						tg.getLocation().getLongitude()).append("\"");
				inParams.append(" dt=\"").append(
						tg.getLocation().getTimestamp()).append("\"");
				inParams.append(" pt=\"")
						.append(1).append("\"");
			}
			inParams.append("/>");
		}
		requestContext.setUrl(getUrl(URL_PATH));
		return inParams.toString();
	}

	protected void postProcessing(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}

	protected String getRequestElementName() {
		return "geoTagLoc";
	}

	protected int getType() {
		return 1625;
	}
}
