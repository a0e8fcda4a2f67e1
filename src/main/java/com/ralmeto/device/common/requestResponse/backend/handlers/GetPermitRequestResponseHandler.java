/*
 * Fetches one permit by id and returns it as the object of an ObjectBackendResponseEvent.
 * buildSubRequest puts the permit id in the body and sets the permit view URL. getResponseFromXml
 * checks for a "permit" element and hands it to XmlParsingUtil.parsePermit.
 * getResponseFromCacheOrReturnError is overridden so that failures here come straight from
 * getResponseEvent, and getType reports 1660 for the success event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetPermitRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetPermitRequestResponseHandler.class.getName();
    
    private static final String URL_PATH = "/api/device/permit/view.html";

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error events are built without a type argument, unlike the success event in
        // getResponseFromXml.
        ObjectBackendResponseEvent event = new ObjectBackendResponseEvent(status, errorCode, errorMessage, false);
        return event;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long permitId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer body = new StringBuffer();
        body.append("<permitId>").append(permitId).append("</permitId>");
        requestContext.setUrl(getUrl(URL_PATH));
        return body.toString();
    }

    /**
     * The cache is never consulted: every failure returns the event from getResponseEvent with the
     * given status and error code. The cast holds because getResponseEvent here always builds an
     * ObjectBackendResponseEvent.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long permitId,
            BaseDTO dto, int status, int errorCode, String errorMessage) {
        return (ObjectBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long permitId, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        // Both checks go through the overridden getResponseFromCacheOrReturnError, so they return
        // an ObjectBackendResponseEvent with status 2 and code 16.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(permitId, dto,
                    2, 16,
                    "childElement is null");
        }
        if (!childElement.getName().equals("permit")) {
            return getResponseFromCacheOrReturnError(permitId, dto,
                    2, 16,
                    "name is not \"wo\"");
        }

        // Reading the permit's fields is left to XmlParsingUtil, and an exception thrown there is
        // not caught in this method.
        PermitDTO permit = XmlParsingUtil.parsePermit(xmlProcessor, childElement);
        ObjectBackendResponseEvent event = new ObjectBackendResponseEvent(
                1);
        // The success event gets type 1660 through setType, while error events from
        // getResponseEvent are built without it.
        event.setType(getType());
        event.setObject(permit);
        return event;
    }

    @Override
    public String getChildElementName() {
        return "permit";
    }

    @Override
    protected String getRequestElementName() {
        return "permit";
    }

    @Override
    protected int getType() {
        return 1660;
    }

}
