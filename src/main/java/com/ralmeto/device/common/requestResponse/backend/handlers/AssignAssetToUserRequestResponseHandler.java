/*
 * Reassigns an installed product to a user by sending an installedProduct element with id and
 * assignedTo attributes to a URL built from the product id. Response parsing and caching are
 * inherited from GetInstalledProductRequestResponseHandler. Only the body, URL, request element
 * name, type and error event are overridden here.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;

public class AssignAssetToUserRequestResponseHandler extends
		GetInstalledProductRequestResponseHandler {
	private static final String LOG_TAG = AssignAssetToUserRequestResponseHandler.class
			.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		InstalledProductDTO ipDTO = (InstalledProductDTO) dto;
		StringBuffer sb = new StringBuffer();
		// With a null DTO the body is empty and no URL is set here. For an installed product id of
		// 42, the path is /api/device/installedProduct/42/assign.html, resolved through getUrl.
		if (ipDTO != null) {
			sb.append("<installedProduct ");
			sb.append("id").append("=\"");
			sb.append(ipDTO.getInstalledProductId()).append("\"");
			sb.append(" assignedTo").append("=\"");
			sb.append(ipDTO.getAssignedToUserId()).append("\"");
			sb.append(">");
			sb.append("</installedProduct>");
			requestContext.setUrl(getUrl("/api/device/installedProduct/"
					+ ipDTO.getInstalledProductId() + "/assign.html"));
		}
		return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "assignAsset";
	}

	@Override
	protected int getType() {
		return 1622;
	}

	/**
	 * Error events use the installed product event type, matching the inherited response handling.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new InstalledProductBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}
}
