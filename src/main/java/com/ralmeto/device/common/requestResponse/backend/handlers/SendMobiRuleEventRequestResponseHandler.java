/*
 * Builds the request that reports a triggered mobiRule event. The rule id and trigger timestamp
 * become elements, and an optional property map becomes a list of property elements, each with a
 * name and a value attribute. The request is sent to the mobiRule event URL. The constructor marks
 * every instance as synchronous. Failed requests are never answered from a cache and are turned
 * straight into a response event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MobiRuleEventTriggerDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Iterator;

public class SendMobiRuleEventRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = SendMobiRuleEventRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/mobiRule/event.html";

    /**
     * Constructor
     */
    public SendMobiRuleEventRequestResponseHandler() {
        super();
        // Sets the inherited synchronousRequest flag to true for each instance of this handler.
        this.synchronousRequest = true;
    }

    protected String getRequestElementName() {
        return "dEvent";
    }

    protected int getType() {
        return 1609;
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    /**
     * No cached response is looked up here. The returned event is always built from the given
     * status, error code and message.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        // For any status other than 1, isNetworkError is called with the error code, but its
        // result is discarded. The status, code and message therefore reach the returned event
        // unchanged whatever it answers.
        if (status != 1) {
            isNetworkError(errorCode);
        }
        return getResponseEvent(status, errorCode, errorMessage);
    }

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG,"-> buildRequest");

        StringBuffer sb = new StringBuffer();
        MobiRuleEventTriggerDTO request = (MobiRuleEventTriggerDTO) dto;

        sb.append("<mobiRuleId>");
        sb.append(request.getMobiRuleId());
        sb.append("</mobiRuleId>");

        sb.append("<etime>");
        sb.append(request.getTriggerTimestamp());
        sb.append("</etime>");

        // A null map leaves out the propertyMap element entirely, while an empty map still writes
        // an empty propertyMap element.
        if (request.getPropertyMap() != null) {
            sb.append("<propertyMap>");
            // Each key is cast to String, so a key of another type throws ClassCastException here.
            // Order follows the map's key set. Each value is looked up by its key, and both key
            // and value are encoded before becoming attributes.
            for (Iterator i = request.getPropertyMap().keySet().iterator(); i.hasNext(); ) {
                String key = (String) i.next();
                String value = request.getPropertyMap().get(key);
                sb.append("<property name=\"");
                sb.append(xmlEncodeString(key));
                sb.append("\" ");
                sb.append(" value=\"");
                sb.append(xmlEncodeString(value));
                sb.append("\"");
                sb.append(" />");
            }
            sb.append("</propertyMap>");
        }

        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }
}
