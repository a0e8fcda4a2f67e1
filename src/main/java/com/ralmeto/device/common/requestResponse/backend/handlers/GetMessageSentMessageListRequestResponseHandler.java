/*
 * Requests the list of sent messages and turns the reply into a Vector of SentMessageDTO objects
 * carried by a SentMessageListBackendResponseEvent. buildSubRequest sends no parameters and only
 * sets the endpoint URL on the RequestContext. getResponseFromXml reads each "sentMsg" child of a
 * "sentMsgList" root. When that root is missing or misnamed, it defers to
 * getResponseFromCacheOrReturnError, which returns the list held by the cache service if one is
 * present. updateCache writes a response event's list to the cache service through
 * setSentMessageList.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SentMessageDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetMessageSentMessageListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetMessageSentMessageListRequestResponseHandler.class.getName();

    /**
     * Relative path; getUrl turns it into the request URL in buildSubRequest.
     */
    private static final String URL_PATH = "/api/device/message/sent/list.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        // The endpoint alone selects the list; nothing from tokenId, dto or id is put into the
        // request here.
        requestContext.setUrl(getUrl(URL_PATH));

        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Used for the error outcome: it carries the caller's status, code and message, with false
        // where the cached path passes true.
        return new SentMessageListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element element) {

        Vector sentMessageList = new Vector();

        if (element == null) {

            // Both root failures pass status 2 and code 16 to the cache fallback, so a cached
            // list, when present, is returned in place of the error.
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");

        } else if (!element.getName().equals("sentMsgList")) {

            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"sentMsgList\"");

        } else {

            // Children with any other name are ignored, so a "sentMsgList" with no "sentMsg"
            // entries yields an empty list rather than an error.
            for (int i = 0, count = element.getChildCount(); i < count; i++) {

                // only element nodes
                if (element.getType(i) == 4) {

                    Element childElement = (Element) element.getChild(i);

                    if (childElement != null) {

                        if (childElement.getName().equals("sentMsg")) {

                            SentMessageDTO sentMessageDTO = new SentMessageDTO();
                            // A missing "id" attribute gives message id 0.
                            sentMessageDTO
                                    .setMessageId(xmlProcessor.getAttributeLongValue(childElement, "id", 0));

                            // A missing "date" falls back to the clock at parse time, so such a
                            // message looks as if it was sent just now; e.g. date="5000" gives a
                            // Date 5000 ms after the epoch.
                            long dateInLong = xmlProcessor.getAttributeLongValue(childElement, "date",
                                    System.currentTimeMillis());
                            Date sentDate = new Date(dateInLong);
                            sentMessageDTO.setSentDate(sentDate);

                            // The subject comes from the text of a "sub" child element, or is the
                            // empty string when that child is absent.
                            sentMessageDTO
                                    .setSubject(xmlProcessor.getChildsText(childElement, "sub", ""));

                            sentMessageList.addElement(sentMessageDTO);
                        }
                    }
                }
            }

            // Status 1, the same status the cache path uses; the type is set separately because
            // this constructor is given only the status.
            SentMessageListBackendResponseEvent response = new SentMessageListBackendResponseEvent(1);
            response.setType(getType());

            response.setList(sentMessageList);

            return response;
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto,
            int status, int errorCode, String errorMessage) {

        // Any non-null vector counts as a hit, even an empty one; only null falls through to the
        // error event built from the caller's arguments.
        Vector sentMessageList = mC.getMobiCacheService().getSentMessageListCache().getList();

        SentMessageListBackendResponseEvent response = null;

        if (sentMessageList != null) {

            response = new SentMessageListBackendResponseEvent(1, true);
            response.setList(sentMessageList);

        } else {

            // The cast holds because getResponseEvent in this class always builds a
            // SentMessageListBackendResponseEvent.
            response = (SentMessageListBackendResponseEvent) getResponseEvent(status, errorCode,
                    errorMessage);
        }

        return response;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

        // Any other event type passed in here throws ClassCastException.
        SentMessageListBackendResponseEvent sentMessageListBackendResponseEvent = (SentMessageListBackendResponseEvent) responseEvent;
        mC.getMobiCacheService().setSentMessageList(sentMessageListBackendResponseEvent.getList());
    }

    @Override
    public String getChildElementName() {
        // Must match the root name that getResponseFromXml checks.
        return "sentMsgList";
    }

    @Override
    protected String getRequestElementName() {
        return "sentMsglist";
    }

    @Override
    protected int getType() {
        // Stamped on every event this handler builds, on both the parsed and the error paths.
        return 1402;
    }
}
