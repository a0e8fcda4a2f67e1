/*
 * Fetches the details of one payment. buildSubRequest puts the payment id into the URL path and
 * sends the payment type id in the body. getResponseFromXml copies the attributes of the payment
 * reply element into a new PaymentDTO and returns it in a status 1 event. A missing or misnamed
 * reply goes through getResponseFromCacheOrReturnError, which this class inherits from
 * BackendRequestResponseHandler without overriding.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class PaymentDetailsRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = PaymentDetailsRequestResponseHandler.class.getName();

	protected String buildSubRequest(RequestContext requestContext,String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBuff = new StringBuffer();
		// The cast requires a PaymentDTO. The payment id only appears in the path: payment id 42
		// gives /api/device/payment/42/view.html, and the body then holds just the type.
		PaymentDTO paymentDTO = (PaymentDTO) dto;
		requestBuff.append("<type>")
			.append(paymentDTO.getPaymentTypeId())
			.append("</type>");
		requestContext.setUrl(getUrl("/api/device/payment/"+paymentDTO.getPaymentId()+"/view.html"));		
		return requestBuff.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new PaymentDetailsBackendResponseEvent(status, errorCode, errorMessage,false);
	}

	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		PaymentDTO payment=new PaymentDTO();
		if(childElement==null){
			// Both error paths pass status 2 and error 16 to the inherited cache-or-error hook,
			// rather than building an event directly.
			return getResponseFromCacheOrReturnError(id, dto,2, 16,"childElement is null");
		}else if(!childElement.getName().equals("payment")){
			return getResponseFromCacheOrReturnError(id, dto,2, 16,"name is not \"payment\"");
		}else{
			// All values come from attributes of the payment element itself, not from its
			// children. Numeric ones fall back to 0; text ones use getAttributeValue with no
			// fallback argument.
			payment.setAmount(xmlProcessor.getAttributeDoubleValue(childElement, "amount", 0));
			payment.setCustomerId(xmlProcessor.getAttributeLongValue(childElement, "custId", 0L));
			payment.setWorkOrderId(xmlProcessor.getAttributeLongValue(childElement, "woId", 0L));
			payment.setSalesOrderId(xmlProcessor.getAttributeLongValue(childElement, "salesOrderId", 0L));
			payment.setCheckNumber(xmlProcessor.getAttributeValue(childElement, "checkNumber"));
			payment.setBankName(xmlProcessor.getAttributeValue(childElement, "bankName"));
			payment.setInvoiceId(xmlProcessor.getAttributeLongValue(childElement, "invoiceId", 0L));
			payment.setPaymentId(xmlProcessor.getAttributeLongValue(childElement, "paymentId", 0L));
			payment.setPaymentTypeId(xmlProcessor.getAttributeIntValue(childElement, "typeId", 0));
			// The date is read as a long, so the reply must send it as a number.
			payment.setDate(xmlProcessor.getAttributeLongValue(childElement, "date", 0L));
			payment.setTransactionId(xmlProcessor.getAttributeValue(childElement, "transId"));
			
			PaymentDetailsBackendResponseEvent event=new PaymentDetailsBackendResponseEvent(1);
			event.setPayment(payment);
			return event;
		}
	}

	/**
	 * Must match the root name that getResponseFromXml checks. Here it is also the same string as
	 * the request element name.
	 */
	public String getChildElementName() {
		return "payment";
	}

	@Override
	protected String getRequestElementName() {
		return "payment";
	}
	protected int getType() {
		return 1168;
	}
}
