/*
 * Fetches one sent message and builds a SentMessageDTO with its id, date, confirmation flag,
 * subject, text and recipient names. buildSubRequest writes the XML body and sets the per-message
 * URL. getResponseFromXml expects a "sentMsg" root. When that root is absent or misnamed, it hands
 * the status, code and message to getResponseFromCacheOrReturnError, which returns a cached DTO
 * when the cache service has one and builds the error event otherwise. updateCache stores the
 * message from a response event through setSentMessage.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SentMessageDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches one sent message. messageId is used in the body, in the URL and as the
 * cache key.
 */
public class GetMessageSentMessageRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetMessageSentMessageRequestResponseHandler.class
            .getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long messageId) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        // For messageId 42 the body is "<messageId>42</messageId>" and the path is
        // "/api/device/message/sent/42/view.html".
        sb.append("<messageId>").append(messageId).append("</messageId>");

        // The id is appended as a decimal long, so a negative id puts a minus sign into the path,
        // e.g. "/api/device/message/sent/-1/view.html".
        requestContext.setUrl(getUrl("/api/device/message/sent/" + messageId + "/view.html"));

        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // The error event carries the caller's status, code and message, with false where the
        // cached path passes true.
        return new SentMessageBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long messageId, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element element) {

        // A missing or misnamed root falls back to the cached copy of this message, looked up by
        // messageId.
        if (element == null) {

            return getResponseFromCacheOrReturnError(messageId, dto, 2, 16, "childElement is null");

        } else if (!element.getName().equals("sentMsg")) {

            return getResponseFromCacheOrReturnError(messageId, dto, 2, 16, "name is not \"sentMsg\"");

        } else {

            SentMessageDTO sentMessageDTO = new SentMessageDTO();

            // The id is taken from the response's "id" attribute (0 if absent), not from the
            // requested messageId, so the DTO reflects what the server sent.
            sentMessageDTO.setMessageId(xmlProcessor.getAttributeLongValue(element, "id", 0));
            // A missing "date" defaults to the current time at parse time.
            long dateInLong = xmlProcessor.getAttributeLongValue(element, "date",
                    System.currentTimeMillis());
            Date sentDate = new Date(dateInLong);
            sentMessageDTO.setSentDate(sentDate);

            // Only "Y" in either case counts as confirmed; "N", any other value or a missing
            // attribute gives false, because equalsIgnoreCase returns false for a null argument.
            boolean confirm = "Y".equalsIgnoreCase(xmlProcessor.getAttributeValue(element, "confirm"));
            sentMessageDTO.setConfirmation(confirm);

            // Subject and body text come from the "sub" and "txt" child elements, and each becomes
            // the empty string when its child is missing.
            sentMessageDTO.setSubject(xmlProcessor.getChildsText(element, "sub", ""));
            sentMessageDTO.setMessage(xmlProcessor.getChildsText(element, "txt", ""));

            // Users and groups go into this one Vector as plain names in document order, with no
            // marker of which kind each name is; duplicates are kept.
            Vector recipients = new Vector();

            // Only direct children named "rlist" are searched; if several appear, their names are
            // appended one after another.
            for (int i = 0, count = element.getChildCount(); i < count; i++) {

                // only element nodes
                if (element.getType(i) == 4) {

                    Element childElement = (Element) element.getChild(i);

                    if (childElement != null) {

                        if (childElement.getName().equals("rlist")) {

                            for (int j = 0, cCount = childElement.getChildCount(); j < cCount; j++) {

                                if (childElement.getType(j) == 4) {

                                    Element child = (Element) childElement.getChild(j);

                                    if (child != null) {

                                        if (child.getName().equals("user")) {

                                            // Whatever getAttributeValue returns for a missing
                                            // "name" attribute is added as is.
                                            String name = xmlProcessor.getAttributeValue(child, "name");
                                            recipients.addElement(name);

                                        } else if (child.getName().equals("group")) {

                                            String name = xmlProcessor.getAttributeValue(child, "name");
                                            recipients.addElement(name);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }

            sentMessageDTO.setRecipients(recipients);

            // Status 1, the same status the cache-hit path uses.
            SentMessageBackendResponseEvent response = new SentMessageBackendResponseEvent(1);
            response.setType(getType());

            response.setMessage(sentMessageDTO);

            return response;
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long messageId, BaseDTO dto,
            int status, int errorCode, String errorMessage) {

        // Keyed by messageId, the same value sent in the request.
        SentMessageDTO sentMessageDTO = mC.getMobiCacheService().getSentMessage(messageId);

        SentMessageBackendResponseEvent response = null;

        // On a hit, the status, code and message passed in are ignored; they are used only when
        // nothing is cached for this id.
        if (sentMessageDTO != null) {

            response = new SentMessageBackendResponseEvent(1, true);
            response.setMessage(sentMessageDTO);

        } else {

            response = (SentMessageBackendResponseEvent) getResponseEvent(status, errorCode,
                    errorMessage);

        }

        return response;
    }

    @Override
    protected void updateCache(long messageId, BaseDTO dto, BackendResponseEvent responseEvent) {

        // Any event other than SentMessageBackendResponseEvent throws ClassCastException here.
        SentMessageBackendResponseEvent sentMessageBackendResponseEvent = (SentMessageBackendResponseEvent) responseEvent;
        mC.getMobiCacheService().setSentMessage(sentMessageBackendResponseEvent.getMessage());
    }

    @Override
    public String getChildElementName() {
        // Must match the root name checked in getResponseFromXml.
        return "sentMsg";
    }

    @Override
    protected String getRequestElementName() {
        return "sentMsgview";
    }

    @Override
    protected int getType() {
        // Stamped on the parsed, cached and error events alike.
        return 1405;
    }
}
