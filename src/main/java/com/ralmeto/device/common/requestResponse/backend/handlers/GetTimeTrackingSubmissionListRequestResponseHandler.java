/*
 * Lists time-tracking submissions for one user and one entity. buildSubRequest sends the id
 * argument as submittedBy together with the entity id and entity type from the search DTO, and
 * getResponseFromXml collects each timeTrackingSubmission child through XmlParsingUtil into a list
 * event. Missing, misnamed or unparsable replies are routed through
 * getResponseFromCacheOrReturnError, which this class does not override, and no cache update is
 * defined here.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetTimeTrackingSubmissionListRequestResponseHandler extends BackendRequestResponseHandler {

    /**
     * The id argument is treated as the submitting user's id; the other two filters come from dto.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long userId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // The URL is fixed; no parameter goes into the path.
        String url = "/api/device/timeTracking/submission/list.html";

        StringBuffer request = new StringBuffer();
        // dto must be a non-null EntitySearchDTO, because it is cast and read without a
        // check.
        EntitySearchDTO searchDTO = (EntitySearchDTO) dto;
        // The three values are appended without XML encoding; for userId 5, entity 9 and type 2
        // the body is
        // <submittedBy>5</submittedBy><entityId>9</entityId><entityTypeId>2</entityTypeId>.
        request.append("<");
        request.append("submittedBy");
        request.append(">");
        request.append(userId);
        request.append("</");
        request.append("submittedBy");
        request.append(">");
        
        request.append("<");
        request.append("entityId");
        request.append(">");
        request.append(searchDTO.getEntityId());
        request.append("</");
        request.append("entityId");
        request.append(">");
        
        request.append("<");
        request.append("entityTypeId");
        request.append(">");
        request.append(searchDTO.getEntityTypeId());
        request.append("</");
        request.append("entityTypeId");
        request.append(">");

        requestContext.setUrl(getUrl(url));

        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error event with the supplied status, code and message and a false final flag.
        TimeTrackingListBackendResponseEvent backendResponseEvent = new TimeTrackingListBackendResponseEvent(getType(), status, errorCode,
                errorMessage, false);
        return backendResponseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        // One entry per timeTrackingSubmission child, in document order; other children are
        // ignored.
        Vector submissions = new Vector();
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(userId, dto, 2,
                    16, "childElement is null");
        }

        // The accepted root spelling is timetrackingSubmissionList with a lowercase t, the same
        // string getChildElementName returns.
        if (!childElement.getName().equals("timetrackingSubmissionList")) {
            return getResponseFromCacheOrReturnError(userId, dto, 2,
                    16, "name is not \"docList\"");
        }

        int count = childElement.getChildCount();
        for (int i = 0; i < count; i++) {
            // type 4 is an element node
            if (childElement.getType(i) == 4) {
                Element node = (Element) childElement.getChild(i);
                if (node != null && node.getName().equals("timeTrackingSubmission")) {
                    // A single failing entry discards the entries already parsed and takes the
                    // fallback path.
                    try {
                        submissions.addElement(XmlParsingUtil.parseTimeTrackingSubmission(xmlProcessor, node));
                    } catch (Exception e) {
                        return getResponseFromCacheOrReturnError(userId, dto,
                                2, 16,
                                "error in parsing is not \"docList\"");
                    }
                }
            }
        }

        // Reached only after every submission child parsed; the event carries status 1 and the
        // list, which may be empty.
        TimeTrackingListBackendResponseEvent response = new TimeTrackingListBackendResponseEvent(1);
        response.setType(getType());
        response.setList(submissions);
        return response;
    }

    @Override
    protected int getType() {
        return 1650;
    }

    // -----------------------------------------------
    // Attributes
    // -----------------------------------------------
    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    /**
     * The lowercase t matches the reply check, while getRequestElementName uses a capital T, so
     * the two strings differ.
     */
    public String getChildElementName() {
        return "timetrackingSubmissionList";
    }

    /**
     * @return the requestElementName
     */
    protected String getRequestElementName() {
        return "timeTrackingSubmissionList";
    }

}
