/*
 * Sends a work order's custom properties to the backend as a flat list of property elements. The
 * work order id arrives as the long argument and becomes part of the URL path rather than the
 * body. Each WorkOrderPropertyDTO in the VectorDTO becomes one self-closing element whose name and
 * value are XML-encoded.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.VectorDTO;
import com.ralmeto.device.common.dto.WorkOrderPropertyDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SetWorkOrderCustomPropertiesRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SetWorkOrderCustomPropertiesRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		VectorDTO propertiesVector = (VectorDTO) dto;

		StringBuffer sb = new StringBuffer();
		// Only the inner vector is checked for null; the VectorDTO itself must not be null. An
		// empty vector gives an empty body.
		if (propertiesVector.getVector() != null) {

			for (int i = 0; i < propertiesVector.getVector().size(); i++) {
				// Every element must be a WorkOrderPropertyDTO, or the cast throws
				// ClassCastException.
				WorkOrderPropertyDTO prop = (WorkOrderPropertyDTO) propertiesVector.getVector().elementAt(i);
				sb.append("<property propertyName=\"");
				sb.append(xmlEncodeString(prop.getPropertyName()));
				sb.append("\" propertyValue=\"");
				sb.append(xmlEncodeString(prop.getValue()));
				sb.append("\"/>");
			}

		}
		// A work order id of 42 gives "/api/device/workOrder/42/customProperty/edit.html".
		requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/customProperty/edit.html"));
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "updateWOCustProp";
	}

	@Override
	protected int getType() {
		return 1156;
	}
}
