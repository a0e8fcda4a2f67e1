/*
 * Sends one invoice tax line to the server and turns the reply into an event that carries the
 * updated invoice. buildSubRequest writes the tax fields as XML elements and sets the request URL.
 * getResponseFromXml accepts only a child element named "invoice" and parses it with
 * XmlParsingUtil. A reply that is missing or has another name yields an error event from
 * getResponseFromCacheOrReturnError, which here never reads a cache and only builds an event
 * through getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceTaxDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class UpdateTaxRequestResponseHandler extends BackendRequestResponseHandler
	{
			
	private static final String LOG_TAG = UpdateTaxRequestResponseHandler.class.getName();
	
	@Override
	protected int getType()
		{
		return 1629;
		}
	
	@Override
	protected String getRequestElementName()
		{
		return "invoiceTax";
		}
	
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
		{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// Each value is appended in its string form, so a getter that returns a null object writes
		// the text "null" into the body.
		StringBuffer xmlBodyBuffer = new StringBuffer();
		// The cast requires the caller to pass an InvoiceTaxDTO. Any other BaseDTO throws
		// ClassCastException, and a null dto throws NullPointerException at the first getter.
		InvoiceTaxDTO taxDTO = (InvoiceTaxDTO) dto;
                
                xmlBodyBuffer.append("<entityId>").append(taxDTO.getEntityId()).append("</entityId>");
                xmlBodyBuffer.append("<entityTypeId>").append(taxDTO.getEntityTypeId()).append("</entityTypeId>");
                xmlBodyBuffer.append("<invoiceId>").append(taxDTO.getInvoiceId()).append("</invoiceId>");
                xmlBodyBuffer.append("<rate>").append(taxDTO.getRate()).append("</rate>");
                xmlBodyBuffer.append("<salesTaxId>").append(taxDTO.getSalesTaxId()).append("</salesTaxId>");
                xmlBodyBuffer.append("<salesTaxName>").append(taxDTO.getSalesTaxName()).append("</salesTaxName>");
                
		String urlPath = "/api/device/invoice/tax/update.html";
		// The URL is stored on the request context as a side effect. The returned string holds
		// only the inner body elements.
		requestContext.setUrl(getUrl(urlPath));
		return xmlBodyBuffer.toString();
		}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
		{
		
		InvoiceDTO invoiceDTO = null;
		
		// Both guard branches report status 2 and error code 16 instead of parsing.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		
		String name = childElement.getName();
		if (!name.equals("invoice"))
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		
		invoiceDTO = XmlParsingUtil.parseInvoice(xmlProcessor, childElement);
		// The event is built with 1 and then tagged with this handler's type, which is the same
		// value getResponseEvent uses for error events.
		ObjectBackendResponseEvent responseEvent = new ObjectBackendResponseEvent(1);
		responseEvent.setType(getType());
		
		responseEvent.setObject(invoiceDTO);
		return responseEvent;
		}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
		{
		return new ObjectBackendResponseEvent(1629, status, errorCode, errorMessage, false);
		}
	
        @Override
        protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
		{
            
		// isNetworkError runs only when the status is not 1. Whatever it does, the method returns
		// the event from getResponseEvent, so a cached invoice is never returned.
		if (status != 1)
			isNetworkError(errorCode);
		return  (ObjectBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
	       
	
	@Override
	public String getChildElementName()
		{
		// This name must match the one getResponseFromXml checks, or every reply takes the error
		// path.
		return "invoice";
		}
	   
	}
