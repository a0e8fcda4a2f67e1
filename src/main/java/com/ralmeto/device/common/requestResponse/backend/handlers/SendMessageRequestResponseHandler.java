/*
 * Builds the XML body that sends one message to the backend. buildSubRequest casts the DTO to
 * SendMessageDTO and writes a msg element. The parent id and a comma-joined recipient list become
 * its attributes, and the subject and text become child elements. It then points the request
 * context at the message-add URL. Error replies are turned into a plain BackendResponseEvent
 * tagged with this handler's type.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SendMessageDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendMessageRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = SendMessageRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/message/add.html";

    protected String getRequestElementName() {
        return "sendMsg";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    protected int getType() {
        return 1406;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG,"-> buildRequest");
        SendMessageDTO request = (SendMessageDTO) dto;
        StringBuffer sb = new StringBuffer();
        // When the DTO carries no message, nothing is written and an empty body is returned, but
        // the URL below is still set.
        if (request.getMessage() != null ) {
            StringBuffer toList = new StringBuffer();
            // Recipients are joined with commas and no trailing separator. For example, entries
            // 12, 15 and 40 give "12,15,40", and an empty list gives to="".
            for(int i=0;i<request.getToList().size();i++) {
               if(i>0) {
                    toList.append(",");
                }
                toList.append(request.getToList().elementAt(i));
           }
            sb.append("<msg pId=\"");
            sb.append(request.getMessage().getParentId());
            sb.append("\"");
            sb.append(" to=\"");
            sb.append(toList.toString());
            sb.append("\">");
            sb.append("<sub>");
            // Subject and text pass through getStringValue and then xmlEncodeString before they
            // are placed inside their elements.
            sb.append(xmlEncodeString(getStringValue(request.getMessage().getSubject())));
            sb.append("</sub>");
            sb.append("<txt>");
            sb.append(xmlEncodeString(getStringValue(request.getMessage().getMessage())));
            sb.append("</txt>");
            sb.append("</msg>");
        }
        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }
}
