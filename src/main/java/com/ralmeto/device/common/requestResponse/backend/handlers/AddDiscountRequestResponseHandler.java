/*
 * Sends an invoice discount to the backend and returns the parsed reply as an object response
 * event. buildSubRequest writes the entity, invoice and discount fields and sets a fixed URL.
 * getResponseFromXml checks the reply element's name before parsing it with XmlParsingUtil. All
 * errors come back as events from getResponseEvent, with type 1629.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddDiscountRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddDiscountRequestResponseHandler.class.getName();
	/**
	 * The long argument is not used. Every value comes from the DTO, and only the discount name is
	 * XML-encoded.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer records = new StringBuffer();
		InvoiceDiscountDTO discountDTO = (InvoiceDiscountDTO)dto;	            
		records.append("<entityId>")
			   .append(discountDTO.getEntityId())
		       .append("</entityId>")
         	   .append("<entityTypeId>")
         	   .append(discountDTO.getEntityTypeId())
         	   .append("</entityTypeId>")
         	   .append("<invoiceDiscountId>")
	           .append(discountDTO.getInvoiceDiscountId())	  
	           .append("</invoiceDiscountId>")	     
	           .append("<invoiceId>")
	           .append(discountDTO.getInvoiceId())
	           .append("</invoiceId>")
	           .append("<discount>")
	           .append(discountDTO.getDiscount())
	           .append("</discount>")
	           .append("<discountType>")
	           .append(discountDTO.getDiscountType())
	           .append("</discountType>")
	           .append("<discountName>")
	           .append(xmlEncodeString(discountDTO.getDiscountName()))
	           .append("</discountName>");	    			
		// The URL is fixed and does not depend on the invoice or entity ids.
		requestContext.setUrl(getUrl("/api/device/discount/add.html"));
		return records.toString();
	}

	/**
	 * A null or wrongly named element turns into an error event with status 2 and code 16 through
	 * getResponseFromCacheOrReturnError.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		if (childElement ==  null) {		
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}		
		if (!childElement.getName().equals(getChildElementName())) {		
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		}		
		
		// On success the parsed discount is wrapped as a generic object in a status-1 event of
		// this handler's type.
		BaseDTO discount = XmlParsingUtil.parseInvoiceDiscount(xmlProcessor, childElement);
		ObjectBackendResponseEvent result = new ObjectBackendResponseEvent(1);
		result.setType(getType());
		result.setObject(discount);
		return result;		
	}
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ObjectBackendResponseEvent(1629, status, errorCode, errorMessage, false);
	}
	
	/**
	 * The local event is never assigned, so every call returns getResponseEvent(status, errorCode,
	 * errorMessage) unchanged.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		ObjectBackendResponseEvent event = null;	
		if (status != 1) {
			if (isNetworkError(errorCode)) {
				
			}
		}
		return (event!=null)? event  : (ObjectBackendResponseEvent)getResponseEvent(status,errorCode,errorMessage);		
	} 

	/**
	 * The request element and the expected reply element share the name "invoiceDiscount".
	 */
	public String getChildElementName() {
		return "invoiceDiscount";
	}
	
	protected String getRequestElementName() {
		return "invoiceDiscount";
	}

	protected int getType() {
		return 1629;
	}
}
