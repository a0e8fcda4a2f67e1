/*
 * Asks for notification counts and folds them into one NotificationInfoDTO carried by a
 * NotificationInfoBackendResponseEvent. The request has an empty body, and only the URL set in
 * buildSubRequest identifies it. Each "notificationInfo" child of a "notificationInfoList" root
 * adds a type and count pair to the DTO. Failures return an error event directly, without
 * consulting a cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.NotificationInfoDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetNotificationInfoListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetNotificationInfoListRequestResponseHandler.class
            .getName();

    private static final String URL_TAG = "/api/device/notification/info.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId,
            BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        requestContext.setUrl(getUrl(URL_TAG));

        // No parameters are needed, so the body is the empty string.
        return "";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode,
            String errorMessage) {
        return new NotificationInfoBackendResponseEvent(getType(), status, errorCode,
                errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element element) {

        Vector workOrderList = new Vector();

        if (element == null) {

            // A bad root returns status 2 and code 16 directly; no cached copy is tried.
            return new NotificationInfoBackendResponseEvent(getType(), 2, 16, "childElement is null",
                    false);

        } else if (!element.getName().equals("notificationInfoList")) {

            return new NotificationInfoBackendResponseEvent(getType(), 2, 16,
                    "name is not \"notificationInfoList\"", false);

        } else {

            // One DTO collects every entry, so the response holds a single aggregate rather than a
            // list.
            NotificationInfoDTO notificationInfoDTO = new NotificationInfoDTO();

            for (int i = 0, count = element.getChildCount(); i < count; i++) {

                // only element nodes
                if (element.getType(i) == 4) {

                    Element childElement = (Element) element.getChild(i);

                    if (childElement != null) {

                        if (childElement.getName().equals("notificationInfo")) {

                            // Missing attributes read as 0, so an entry with neither attribute
                            // passes (0, 0); e.g. type="3" count="5" calls addNotificationCount(3,
                            // 5).
                            int type = xmlProcessor.getAttributeIntValue(childElement, "type", 0);
                            // Named count2 because count is already declared by the enclosing for
                            // loop.
                            int count2 = xmlProcessor.getAttributeIntValue(childElement, "count", 0);

                            notificationInfoDTO.addNotificationCount(type, count2);
                        }
                    }
                }
            }

            // Status 1; the type is set separately because this constructor is given only the
            // status.
            NotificationInfoBackendResponseEvent response = new NotificationInfoBackendResponseEvent(1);
            response.setType(getType());

            response.setNotificationInfoDTO(notificationInfoDTO);

            return response;
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
            BaseDTO dto, int status, int errorCode, String errorMessage) {

        // id and dto are ignored; the result is always the error event built from the arguments.
        return (NotificationInfoBackendResponseEvent) getResponseEvent(status, errorCode,
                errorMessage);
    }

    @Override
    public String getChildElementName() {
        return "notificationInfoList";
    }

    @Override
    protected String getRequestElementName() {
        return "notificationInfoList";
    }

    @Override
    protected int getType() {
        // Stamped on both the parsed and the error events.
        return 2041;
    }
}
