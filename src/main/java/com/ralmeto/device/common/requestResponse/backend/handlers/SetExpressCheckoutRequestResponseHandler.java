/*
 * Asks the backend to set up an express checkout for a work order's invoice, then reads the
 * acknowledgement and token from the reply. buildSubRequest writes the customer, invoice, amount
 * and cancel and return URLs, and builds the URL path from the work order id. getResponseFromXml
 * checks that the reply element is named "setExpCheckout", copies its ack and token children into
 * a new SetExpressCheckoutDTO, and returns that DTO in an event with status 1.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.SetExpressCheckoutDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class SetExpressCheckoutRequestResponseHandler extends BackendRequestResponseHandler {
	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = SetExpressCheckoutRequestResponseHandler.class.getName();
	
	/**
	 * Build xml sub request by this object data.
	 * 
	 * @param requestContext
	 *            the request context
	 * @param tokenId
	 *            the token id
	 * @param dto
	 *            the dto
	 * @param id
	 *            the id
	 * 
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer subRequest = new StringBuffer();
		
		// The dto is used without a null check, so it must be a non-null SetExpressCheckoutDTO.
		SetExpressCheckoutDTO input = (SetExpressCheckoutDTO) dto;
		
		subRequest.append("<custId>").append(input.getCustomerId()).append("</custId>");
		subRequest.append("<invoiceId>").append(input.getInvoiceId()).append("</invoiceId>");
		subRequest.append("<amount>").append(input.getAmount()).append("</amount>");
		subRequest.append("<cancelURL>").append(input.getCancelURL()).append("</cancelURL>");
		subRequest.append("<returnURL>").append(input.getReturnURL()).append("</returnURL>");
		
		// The work order id is part of the path: for a work order id of 15 the path is
		// "/api/device/workOrder/15/paypal/setExpressCheckout.html".
		String url = "/api/device/workOrder/" + input.getWorkOrderId() + "/paypal/setExpressCheckout.html";
		
		requestContext.setUrl(getUrl(url));
		
		return subRequest.toString();
	}

	/**
	 * Gets the response event.
	 * 
	 * @param status
	 *            the status
	 * @param errorCode
	 *            the error code
	 * @param errorMessage
	 *            the error details
	 * 
	 * @return the response event
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new SetExpressCheckoutBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		SetExpressCheckoutDTO setExpChkoutDto = new SetExpressCheckoutDTO();
		
		// There is an error in the response or no response
		if (childElement == null) {
			// A missing child and a wrongly named child both map to status 2 with error code 16,
			// told apart only by the message.
			return getResponseFromCacheOrReturnError(id, dto, 2,
					16, "childElement is null");

		} else {
			String name = childElement.getName();
			if (!name.equals("setExpCheckout")) {
				return getResponseFromCacheOrReturnError(id, dto, 2,
						16, "name is not \"setExpCheckout\"");
			}

			int count = childElement.getChildCount();
			for (int i = 0; i < count; i++) {
				// Only children whose node type is 4 are cast to Element and checked by name.
				if (childElement.getType(i) == 4) {
					Element nodeEle = (Element) childElement.getChild(i);

					if (nodeEle != null) {
						// Children other than ack and token are ignored. A missing ack or token
						// leaves that DTO field unset, and an empty one is read with "" as the
						// default.
						if (nodeEle.getName().equals("ack")) {
							setExpChkoutDto.setAck(xmlProcessor
									.getStringValue(nodeEle, ""));
						} else if (nodeEle.getName().equals("token")) {
							setExpChkoutDto.setToken(xmlProcessor
									.getStringValue(nodeEle, ""));
						}
					}
				}
			}

			// Status 1 is returned even when neither ack nor token was found.
			SetExpressCheckoutBackendResponseEvent event = new SetExpressCheckoutBackendResponseEvent(
					1);
			event.setSetExpressCheckoutDto(setExpChkoutDto);
			return event;
		}

	}


	@Override
	protected String getRequestElementName() {
		return "setExpCheckout";
	}

	@Override
	protected int getType() {
		return 1169;
	}
}
