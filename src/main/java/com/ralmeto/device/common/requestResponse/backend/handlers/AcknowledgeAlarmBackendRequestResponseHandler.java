/*
 * Builds the request for acknowledging one alarm. buildSubRequest casts the DTO to AlarmDTO,
 * writes a single alarmId element as the body and sets the acknowledge URL on the request context
 * as a side effect. The request element name and the type code 1201 label the request and the
 * event built by getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AcknowledgeAlarmBackendRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = AcknowledgeAlarmBackendRequestResponseHandler.class
			.getName();

	private static final String URL_PATH = "/api/device/alarm/acknowledge.html";

	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The cast throws ClassCastException for any other DTO type, and a null dto fails at
		// getAlarmId below.
		AlarmDTO alarmDTO = (AlarmDTO) dto;

		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<alarmId>");
		xmlRequest.append(alarmDTO.getAlarmId());
		xmlRequest.append("</alarmId>");

		// The URL travels on the context, not in the return value; the returned string is only the
		// body fragment.
		requestContext.setUrl(getUrl(URL_PATH));

		return xmlRequest.toString();
	}

	protected String getRequestElementName() {
		return "alarmack";
	}

	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}

  /**
   * The same code is used by getResponseEvent, so the event's type always matches this handler.
   */
  protected int getType() {
    return 1201;
  }
}
