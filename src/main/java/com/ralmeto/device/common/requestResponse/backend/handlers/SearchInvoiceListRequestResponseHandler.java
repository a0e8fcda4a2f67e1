/*
 * Builds the XML body for an invoice search and turns the server's invoiceList reply into a list
 * event. buildSubRequest writes the search fields of an InvoiceSearchDTO as flat child elements
 * and points the request context at the invoice search path. getResponseFromXml walks the reply's
 * children and parses each invoice element through XmlParsingUtil. Every event this class builds,
 * on success or error, is a ListBackendResponseEvent carrying type 1403.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchInvoiceListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SearchInvoiceListRequestResponseHandler.class.getName(); 
	
	private static final String URL_PATH = "/api/device/invoice/search.html";

	/**
	 * Keep this value equal to the literal that getResponseFromXml compares the reply element's
	 * name against.
	 */
	@Override
	public String getChildElementName() {
		return "invoiceList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "invoiceList";
	}
	@Override
	protected int getType() {
		return 1403;
	}
	/**
	 * The dto must be an InvoiceSearchDTO, or the cast throws ClassCastException; a null dto
	 * passes the cast and then throws NullPointerException at the first getter, before the URL is
	 * set.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		InvoiceSearchDTO invDto = (InvoiceSearchDTO)dto;
		
		StringBuffer request = new StringBuffer();
		// Only the open search string, customer name and dates go through getStringValue;
		// createdBy, invoiceId, statusId and timeType are appended directly through
		// StringBuffer.append.
		request.append("<openSearchString>").append(getStringValue(invDto.getOpenSearchString())).append("</openSearchString>");
		request.append("<createdBy>").append(invDto.getCreatedBy()).append("</createdBy>");
		request.append("<invoiceId>").append(invDto.getInvoiceId()).append("</invoiceId>");
		request.append("<statusId>").append(invDto.getStatusId()).append("</statusId>");
		request.append("<customerName>").append(getStringValue(invDto.getCustomerName())).append("</customerName>");
		
		request.append("<timeType>").append(invDto.getTimeType()).append("</timeType>");
		request.append("<fromDate>").append(getStringValue(invDto.getFromDate())).append("</fromDate>");
		request.append("<toDate>").append(getStringValue(invDto.getToDate())).append("</toDate>");
	
		// URL is set after the request body has been built
        requestContext.setUrl(getUrl(URL_PATH));

		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(),status,errorCode,errorMessage, false);
	}
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		// The vector is created before the checks but is only filled and returned when the element
		// is named invoiceList.
		Vector v = new Vector();
		
		// A null element and a wrongly named element both go to getResponseFromCacheOrReturnError
		// with status 2 and code 16; in this class that always yields an error event, never cached
		// data.
		if ( childElement == null) {
			return (getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null"));	
		}
		if ( !childElement.getName().equals("invoiceList") )
		{
			return (getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"invoiceList\""));	
		}
		int cc = childElement.getChildCount();
		// Children of any other node type, and elements not named invoice, are skipped. A reply
		// with no invoice children gives an empty list with status 1, not an error, and parsed
		// invoices keep document order.
		for (int i = 0; i < cc; i++) 
		{
			int childType = childElement.getType(i);
			// 4 is the kXML element node type
			if (childType == 4) 
			{
				Element child = (Element) childElement.getChild(i);
				if (child != null)
				{
					if (child.getName().equals("invoice")) {
						v.addElement(XmlParsingUtil.parseInvoice(xmlProcessor, child));
					}
				}
			}
		}
		ListBackendResponseEvent lbre = new ListBackendResponseEvent(getType(),1); 
		lbre.setType(getType());
		lbre.setList(v);
		
		return lbre;
	}
	
	/**
	 * Only delegates to the superclass, so behaviour is the same as without the override.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long id,BaseDTO dto) {
		return super.processRequestAndResponse(id,dto);
	}
	
	/**
	 * Reads no cache: whatever the arguments, the result is the error event built from the given
	 * status, code and message.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
	
		// The cast below
		// requires getResponseEvent to keep returning a ListBackendResponseEvent.
		BackendResponseEvent evt = getResponseEvent(status, errorCode, errorMessage);
		return (ListBackendResponseEvent)evt;
	}

}
