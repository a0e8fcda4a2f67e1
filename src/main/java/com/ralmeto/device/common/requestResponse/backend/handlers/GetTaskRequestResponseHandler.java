/*
 * Fetches a single task by id: the id goes both into the request body and into the URL path, and
 * the reply's task element is parsed by the inherited processTaskFromXml into the returned event.
 * Missing, misnamed or unparsable replies are routed through getResponseFromCacheOrReturnError,
 * which this class does not override.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetTaskRequestResponseHandler extends TaskRequestResponseHandler {

    protected int getType() {
        return 1108;
    }

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long taskId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append("taskId");
        sb.append(">");
        sb.append(taskId);
        sb.append("</");
        sb.append("taskId");
        sb.append(">");

        // For taskId 42 the path passed to getUrl is /api/device/task/42/view.html, and the body
        // is <taskId>42</taskId>.
        requestContext.setUrl(getUrl(URL_TAG + taskId + "/view.html"));
        return sb.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error event carrying the given status, code and message with a false final flag.
        TaskBackendResponseEvent backendResponseEvent = new TaskBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        return backendResponseEvent;
    }

    protected BackendResponseEvent getResponseFromXml(long taskId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {

        TaskDTO task = null;
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(taskId, dto, 2,
                    16, "childElement is null");
        }

        if (!childElement.getName().equals("task")) {
            return getResponseFromCacheOrReturnError(taskId, dto, 2,
                    16, "name is not \"task\"");
        }

        // Any exception from parsing ends in the fallback rather than in an event with a partly
        // built task.
        try {
            task = processTaskFromXml(xmlProcessor, childElement);
        } catch (Exception e) {
            return getResponseFromCacheOrReturnError(taskId, dto, 2,
                    16, "error in parsing \"task\"");
        }

        // Built only after parsing succeeded; the DTO goes into the event exactly as
        // processTaskFromXml returned it.
        TaskBackendResponseEvent response = new TaskBackendResponseEvent(1);
        response.setType(getType());
        response.setTaskDTO(task);
        return response;
    }

    //-----------------------------------------------
    // Attributes
    //-----------------------------------------------
    private static final String LOG_TAG = GetTaskRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/task/";

    /**
     * The reply's root is task while the request element is taskview, so the two names are not
     * interchangeable.
     */
    public String getChildElementName() {
        return "task";
    }

    /**
     * @return the requestElementName
     */
    protected String getRequestElementName() {
        return "taskview";
    }

}
