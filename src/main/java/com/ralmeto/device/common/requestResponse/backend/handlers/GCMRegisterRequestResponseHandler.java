/*
 * Builds an XML body from a RetainerPaymentDTO with the post date, payment type, optional retainer
 * and customer ids, invoice id and amount. The request is pointed at a path derived from the DTO's
 * work order id. Errors come back as a plain BackendResponseEvent of type 1161.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Posts a retainer payment for a work order to the server.
 */
public class GCMRegisterRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = GCMRegisterRequestResponseHandler.class.getName();

	
	public GCMRegisterRequestResponseHandler() {
		super();
	}
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBody = new StringBuffer();
		RetainerPaymentDTO retainerPaymentDTO = (RetainerPaymentDTO) dto;

		requestBody.append("<postDate>");
		requestBody.append(retainerPaymentDTO.getDate());
		requestBody.append("</postDate>");
		requestBody.append("<paymentTypeId>");
		requestBody.append(retainerPaymentDTO.getPaymentTypeId());
		requestBody.append("</paymentTypeId>");
		// Without a retainer, retainerId and custId are both left out; the other four elements are
		// written in every case.
		if(retainerPaymentDTO.getRetainer() != null){
			requestBody.append("<retainerId>");
			requestBody.append(retainerPaymentDTO.getRetainer().getRetainerId());
			requestBody.append("</retainerId>");
			requestBody.append("<custId>");
			requestBody.append(retainerPaymentDTO.getRetainer().getCustomerId());
			requestBody.append("</custId>");
		}
		requestBody.append("<invoiceId>");
		requestBody.append(retainerPaymentDTO.getInvoiceId());
		requestBody.append("</invoiceId>");
		requestBody.append("<amount>");
		requestBody.append(retainerPaymentDTO.getAmount());
		requestBody.append("</amount>");
		
		// The id argument is not used; work order 45 in the DTO gives
		// /api/device/workOrder/45/retainer/payment/add.html.
		String md5RequestPath = "/api/device/workOrder/"
				+ retainerPaymentDTO.getWorkOrderId() + "/retainer/payment/add.html";

		requestContext.setUrl(getUrl(md5RequestPath));

		return requestBody.toString();
	}

	@Override
	protected String getRequestElementName()
	{
		return "Payment";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage)
	{
		// The error event is tagged with getType, so it carries 1161 like the handler's other
		// events.
		return new BackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}

	@Override
	protected int getType()
	{
		return 1161;
	}
}
