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

/**
 * Fetches notification counts per type. No cache is involved, so a missing or misnamed root
 * returns an error directly.
 */
public class GetNotificationInfoListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetNotificationInfoListRequestResponseHandler.class
            .getName();

    private static final String URL_TAG = "/api/device/notification/info.html";

    @Override
    protected String buildSubRequest(RequestContext reqContext, String chatTransId,
            BaseDTO in, long sequenceId) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        reqContext.setUrl(getUrl(URL_TAG));

        // The body is always empty. The URL alone selects the data.
        return "";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int errorType, int errorCode,
            String errorDescription) {
        return new NotificationInfoBackendResponseEvent(getType(), errorType, errorCode,
                errorDescription, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long sequenceId, BaseDTO in,
            GlobalXmlBackendResponseProcessor gbrp, Element element) {

        Vector workOrderList = new Vector();

        if (element == null) {

            return new NotificationInfoBackendResponseEvent(getType(), 2, 16, "childElement is null",
                    false);

        } else if (!element.getName().equals("notificationInfoList")) {

            return new NotificationInfoBackendResponseEvent(getType(), 2, 16,
                    "name is not \"notificationInfoList\"", false);

        } else {

            // A single DTO collects every entry. An empty list yields a DTO with no counts rather
            // than an error.
            NotificationInfoDTO notificationInfoDTO = new NotificationInfoDTO();

            for (int i = 0, count = element.getChildCount(); i < count; i++) {

                // only element nodes
                if (element.getType(i) == 4) {

                    Element childElement = (Element) element.getChild(i);

                    if (childElement != null) {

                        if (childElement.getName().equals("notificationInfo")) {

                            // A missing "type" or "count" attribute becomes 0.
                            int type = gbrp.getAttributeIntValue(childElement, "type", 0);
                            int count2 = gbrp.getAttributeIntValue(childElement, "count", 0);

                            notificationInfoDTO.addNotificationCount(type, count2);
                        }
                    }
                }
            }

            NotificationInfoBackendResponseEvent response = new NotificationInfoBackendResponseEvent(1);
            response.setType(getType());

            response.setNotificationInfoDTO(notificationInfoDTO);

            return response;
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long sequenceId,
            BaseDTO in, int errorType, int errorCode, String errorDescription) {

        // There is no cache to consult, so this always returns the plain error event from
        // getResponseEvent.
        return (NotificationInfoBackendResponseEvent) getResponseEvent(errorType, errorCode,
                errorDescription);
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
        return 2041;
    }
}
