/*
 * Sends a request to remove an invoice markup and turns the server's answer into an event that
 * carries the parsed markup. buildSubRequest writes the markup's seven fields as XML elements and
 * points the request at the remove endpoint. getResponseFromXml accepts only a child element named
 * invoiceMarkup, the same name getChildElementName reports. A null or wrongly named child becomes
 * an error event with status 2 and code 16. Every error path goes through
 * getResponseFromCacheOrReturnError, which returns a plain ObjectBackendResponseEvent from
 * getResponseEvent and reads no cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class RemoveMarkupRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = RemoveMarkupRequestResponseHandler.class.getName();

    /**
     * The body is the seven markup fields in a fixed element order. The URL is set on requestContext
     * here, so the request always goes to the remove endpoint.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        StringBuffer rd = new StringBuffer();
        // The cast requires the caller to pass an InvoiceMarkupDTO; any other BaseDTO fails here
        // with a ClassCastException before any XML is written.
        InvoiceMarkupDTO r = (InvoiceMarkupDTO)dto;    
        rd.append("<entityId>");
        // Each value is appended as its string form, so a null markup name or markup value is
        // written into the body as the text null.
        rd.append(r.getEntityId());
        rd.append("</entityId>");
        
        rd.append("<entityTypeId>");
        rd.append(r.getEntityTypeId());
        rd.append("</entityTypeId>");
        
        rd.append("<invoiceMarkupId>");
        rd.append(r.getInvoiceMarkupId());
        rd.append("</invoiceMarkupId>");
        
        rd.append("<invoiceId>");
        rd.append(r.getInvoiceId());
        rd.append("</invoiceId>");
        
        rd.append("<markup>");
        rd.append(r.getMarkup());
        rd.append("</markup>");
        
        rd.append("<markupType>");
        rd.append(r.getMarkupType());
        rd.append("</markupType>");
        
        rd.append("<markupName>");
        rd.append(r.getMarkupName());
        rd.append("</markupName>");
        
        requestContext.setUrl(getUrl("/api/device/markup/remove.html"));
        
        return rd.toString();
    }

    @Override
    protected String getRequestElementName() {
    	// This matches the name returned by getChildElementName and the name checked in
    	// getResponseFromXml.
    	return "invoiceMarkup";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // The final false is passed on every event this method builds, and getType stamps all of
        // them with this handler's type.
        return new ObjectBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode,
            String errorMessage) {
        // Whatever the status, the event returned below carries the same status, code and message
        // that were passed in, and nothing is read from a cache.
        if (status != 1) {
            isNetworkError(errorCode);
        }
        return (ObjectBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
    }


    @Override
    protected int getType() {
        return 1629;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        
        // A missing child and a wrongly named child give the same result: status 2 and code 16,
        // differing only in the message text.
        if (childElement == null) return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
        if (!childElement.getName().equals("invoiceMarkup")) return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
        
        // XmlParsingUtil.parseInvoiceMarkup reads the fields of the element that passed the name
        // check.
        InvoiceMarkupDTO invoiceMarkup = XmlParsingUtil.parseInvoiceMarkup(xmlProcessor, childElement);

        ObjectBackendResponseEvent ev = new ObjectBackendResponseEvent(1);
        // The one-argument constructor takes only the status, so the type is set here to match the
        // events that getResponseEvent builds.
        ev.setType(getType());
        ev.setObject(invoiceMarkup);
        
        return ev;        
    }

    @Override
    public String getChildElementName() {
    	return "invoiceMarkup";
    }
}
