/*
 * Sends a new invoice markup to the server and turns the reply into an object response event.
 * buildSubRequest writes the markup's fields as XML elements and sets the add-markup URL on the
 * request context. getResponseFromXml checks that the reply element is invoiceMarkup, parses it
 * and returns it in an event with status 1 and type 1629. Failed requests are not kept on the
 * device: they always become an event built by getResponseEvent.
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

public class AddMarkupRequestResponseHandler extends
        BackendRequestResponseHandler {

    private static final String LOG_TAG = AddMarkupRequestResponseHandler.class
            .getName();

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode,
                                                    String errorMessage) {
        // Error events carry the same type 1629 that getType reports, so listeners see one type
        // for both outcomes.
        return new ObjectBackendResponseEvent(
                1629,
                status,
                errorCode,
                errorMessage,
                false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(
            long requestId, BaseDTO dto, int status, int errorCode,
            String errorMessage) {
        // Markups are not cached for later syncing; the network check result is unused
        if (status != 1) {
            isNetworkError(errorCode);
        }
        // Every status, including 1, ends here and returns a plain event from getResponseEvent
        // with no object attached.
        return getResponseEvent(status, errorCode, errorMessage);
    }

    @Override
    protected int getType() {
        return 1629;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext,
                                     String tokenId, BaseDTO dto, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer requestBuffer = new StringBuffer();
        // dto must be an InvoiceMarkupDTO; any other type fails here with a ClassCastException.
        InvoiceMarkupDTO invoiceMarkupDTO = (InvoiceMarkupDTO) dto;


        // Only markupName goes through xmlEncodeString. The other values are appended in their
        // StringBuffer string form, so an object getter that returns null is written as the text
        // null.
        requestBuffer
                .append("<entityId>")
                .append(invoiceMarkupDTO.getEntityId())
                .append("</entityId>")
                .append("<entityTypeId>")
                .append(invoiceMarkupDTO.getEntityTypeId())
                .append("</entityTypeId>")
                .append("<invoiceMarkupId>")
                .append(invoiceMarkupDTO.getInvoiceMarkupId())
                .append("</invoiceMarkupId>")
                .append("<invoiceId>")
                .append(invoiceMarkupDTO.getInvoiceId())
                .append("</invoiceId>")
                .append("<markup>")
                .append(invoiceMarkupDTO.getMarkup())
                .append("</markup>")
                .append("<markupType>")
                .append(invoiceMarkupDTO.getMarkupType())
                .append("</markupType>")
                .append("<markupName>")
                .append(xmlEncodeString(invoiceMarkupDTO.getMarkupName()))
                .append("</markupName>");


        // The URL is set on the request context as a side effect; the returned string holds only
        // the body.
        requestContext.setUrl(getUrl("/api/device/markup/add.html"));

        return requestBuffer.toString();
    }

    protected String getRequestElementName() {
        return "invoiceMarkup";
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestId,
                                                      BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
                                                      Element childElement) {

        // A missing or misnamed element gives status 2 with error code 16 through
        // getResponseFromCacheOrReturnError.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(requestId, dto, 2,
                    16, "childElement is null");
        }

        if (!childElement.getName().equals("invoiceMarkup")) {
            return getResponseFromCacheOrReturnError(requestId, dto, 2,
                    16, "name is not \"wo\"");
        }

        InvoiceMarkupDTO invoiceMarkupDTO = XmlParsingUtil.parseInvoiceMarkup(xmlProcessor, childElement);

        // The event is built with status 1 only, so its type is set next to match getType.
        ObjectBackendResponseEvent response = new ObjectBackendResponseEvent(
                1);
        response.setType(getType());
        response.setObject(invoiceMarkupDTO);

        return response;
    }

    @Override
    public String getChildElementName() {
        return "invoiceMarkup";
    }
}
