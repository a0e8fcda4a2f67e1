/*
 * Builds a two-tag body of woId and an encoded note, sends it to the askQuestion endpoint, and
 * reports every result as a plain BackendResponseEvent of type 2032. Response parsing is not
 * overridden here.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Sends a question as a note against a work order. The work-order id comes from workOrderId,
 * not from the DTO. Only the note description goes into the body.
 */
public class AskBidQuestionRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = AskBidQuestionRequestResponseHandler.class
			.getName();
	private static final String URL_PATH = "/api/device/workOrder/askQuestion.html";

	/**
	 * The last argument is written straight into woId, so callers must pass the target work order
	 * id. The note text is XML-encoded because it is free text.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		NotesDTO noteDTO = (NotesDTO) dto;
		StringBuffer sb = new StringBuffer();
		sb.append("<woId>").append(workOrderId).append("</woId>");
		sb.append("<note>").append(xmlEncodeString(noteDTO.getDescription()))
				.append("</note>");

		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "askQuestion";
	}

	@Override
	protected int getType() {
		return 2032;
	}

	/**
	 * Builds a base BackendResponseEvent, since this request has no specialized event type.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage,
				false);
	}

}
