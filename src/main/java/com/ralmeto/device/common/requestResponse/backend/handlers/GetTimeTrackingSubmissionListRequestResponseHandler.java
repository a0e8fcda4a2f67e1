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

/**
 * Lists the time tracking submissions made by the given user for one entity. Request type 1650.
 */
public class GetTimeTrackingSubmissionListRequestResponseHandler extends BackendRequestResponseHandler {

    @Override
    protected String buildSubRequest(RequestContext rcParam, String tokenParam, BaseDTO baseDTOParam, long userIdParam) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        String url = "/api/device/timeTracking/submission/list.html";

        StringBuffer request = new StringBuffer();
        // baseDTOParam must be a non-null EntitySearchDTO, because it is cast and read without a
        // check.
        EntitySearchDTO searchDTO = (EntitySearchDTO) baseDTOParam;
        request.append("<");
        request.append("submittedBy");
        request.append(">");
        // The user id goes out as submittedBy, so only that user's submissions are asked for.
        request.append(userIdParam);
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

        rcParam.setUrl(getUrl(url));

        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int statusParam, int errorCodeParam, String errorMsgParam) {
        TimeTrackingListBackendResponseEvent backendResponseEvent = new TimeTrackingListBackendResponseEvent(getType(), statusParam, errorCodeParam,
                errorMsgParam, false);
        return backendResponseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long userIdParam, BaseDTO baseDTOParam, GlobalXmlBackendResponseProcessor globalXmlParserParam, Element elementParam) {
        Vector submissions = new Vector();
        if (elementParam == null) {
            return getResponseFromCacheOrReturnError(userIdParam, baseDTOParam, 2,
                    16, "childElement is null");
        }

        // This name must match getChildElementName exactly, including the lower-case "t" in
        // "timetracking". That spelling differs from the request element name.
        if (!elementParam.getName().equals("timetrackingSubmissionList")) {
            return getResponseFromCacheOrReturnError(userIdParam, baseDTOParam, 2,
                    16, "name is not \"docList\"");
        }

        int count = elementParam.getChildCount();
        for (int i = 0; i < count; i++) {
            // type 4 is an element node
            if (elementParam.getType(i) == 4) {
                Element node = (Element) elementParam.getChild(i);
                if (node != null && node.getName().equals("timeTrackingSubmission")) {
                    try {
                        // One submission that fails to parse abandons the whole list and falls
                        // back to cache or error. Children with other names are skipped.
                        submissions.addElement(XmlParsingUtil.parseTimeTrackingSubmission(globalXmlParserParam, node));
                    } catch (Exception e) {
                        return getResponseFromCacheOrReturnError(userIdParam, baseDTOParam,
                                2, 16,
                                "error in parsing is not \"docList\"");
                    }
                }
            }
        }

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
