/*
 * Fetches one project by id and turns a project reply into a ProjectBackendResponseEvent through
 * XmlParsingUtil.parseProjectXml. The id is carried only in the URL path, and the body is empty.
 * updateCache stores the project only for successful events not marked as from cache. When the
 * request fails, getResponseFromCacheOrReturnError looks the project up in the cache by the same
 * id and returns it with the current connection status, or returns the error event if the lookup
 * finds nothing or throws.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetProjectRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetProjectRequestResponseHandler.class.getCanonicalName();

    private long requestCustomerId = 0;

    @Override
    protected int getType() {
        return 2049;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long projectId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        // set url
        requestContext.setUrl(getUrl("/api/device/project/" + projectId + "/view.html"));

        // The body stays empty. For example, projectId 12 is sent only in the URL path
        // /api/device/project/12/view.html.
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new ProjectBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long projectId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector vector = new Vector();
        BackendResponseEvent bre = null;

        // A null element or one not named project gives status 2 with code 16 and skips the parse
        // below.
        if (childElement == null) {
            bre = new ProjectBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        } else {
            String name = childElement.getName();
            if (!name.equals("project")) {
                bre = new ProjectBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"", false);
            }
        }

        ProjectDTO projectDTO = null;

        // Parsing runs only when validation left bre null, and the project goes into a status-1
        // event whose type is set after construction.
        if (bre == null) {

            projectDTO = XmlParsingUtil.parseProjectXml(xmlProcessor, childElement);
            bre = new ProjectBackendResponseEvent(1);
            bre.setType(getType());
            ((ProjectBackendResponseEvent) bre).setProject(projectDTO);
        }

        return bre;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long projectId, BaseDTO dto, int status, int errorCode, String errorMessage) {
        ProjectBackendResponseEvent bre = null;

        ProjectDTO projectDTO = null;
        // A lookup that throws is treated like a miss and leads to the error event.
        try {
            projectDTO = mC.getMobiCacheService().getProject(projectId);
        } catch (Exception e) {
        }

        if (projectDTO != null) {
            // This event is built with a second argument of true, unlike a parsed reply, and it
            // also carries mC's connection status.
            bre = new ProjectBackendResponseEvent(1, true);
            bre.setProject(projectDTO);
            bre.setConnectionStatus(mC.getConnectionStatus());
        } else {
            bre = (ProjectBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }
        return bre;
    }

    @Override
    public String getChildElementName() {
        return "project";
    }

    @Override
    protected String getRequestElementName() {
        return "project";
    }

    @Override
    protected void updateCache(long projectId, BaseDTO dto, BackendResponseEvent responseEvent) {
        // The null check guards getStatus, the status check guards the cast, and the isFromCache
        // check keeps events that report themselves as cached from being written back. A failing
        // cache write is ignored.
        if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
            ProjectBackendResponseEvent pbre = (ProjectBackendResponseEvent) responseEvent;

            try {
                mC.getMobiCacheService().setProject(pbre.getProject());
            } catch (Exception e) {
            }
        }
    }
}
