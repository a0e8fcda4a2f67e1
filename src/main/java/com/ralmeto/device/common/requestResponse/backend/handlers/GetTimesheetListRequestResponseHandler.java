/*
 * Fetches the timesheet list, optionally for one date taken from the search DTO, and turns each
 * timesheet child of the timesheetList reply into an entry of a list event via
 * XmlParsingUtil.parseTimesheet. Missing, misnamed or unparsable replies go through
 * getResponseFromCacheOrReturnError, which this class does not override; a parse failure is also
 * logged with its exception first.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimesheetListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetTimesheetListRequestResponseHandler extends ActivityRequestResponseHandler {

    @Override
    protected int getType() {
        return 1312;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // dto must be a non-null ActivitySearchDTO. The date is sent only when it is
        // non-empty; with no date, the request body is empty.
        ActivitySearchDTO activitySearchDTO = (ActivitySearchDTO) dto;
        StringBuffer request = new StringBuffer();
        // A null date and an empty date are treated alike, so a date of "" gives the same empty
        // body as null; the URL is set in either case.
        if (activitySearchDTO.getDate() != null && activitySearchDTO.getDate().length() > 0) {
            request.append("<date>" + activitySearchDTO.getDate() + "</date>");
        }
        requestContext.setUrl(getUrl(URL_PATH));
        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error event with the supplied status, code and message and a false final flag.
        TimesheetListBackendResponseEvent timesheetListBackendResponseEvent = new TimesheetListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        return timesheetListBackendResponseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        // Entries keep document order; children other than timesheet are skipped.
        Vector objectList = new Vector();
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "childElement is null");
        }
        // The reply root must be timesheetList, the same name getChildElementName returns.
        if (!childElement.getName().equals("timesheetList")) {
            return getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "name is not \"activityList\"");
        }
        int count = childElement.getChildCount();
        for (int i = 0; i < count; i++) {
            // type 4 is an element node
            if (childElement.getType(i) == 4) {
                Element node = (Element) childElement.getChild(i);
                if (node != null && node.getName().equals("timesheet")) {
                    // One bad timesheet discards the whole list and takes the fallback after
                    // logging.
                    try {
                        objectList.addElement(XmlParsingUtil.parseTimesheet(node, xmlProcessor));
                    } catch (Exception e) {
                        mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
                        return getResponseFromCacheOrReturnError(id, dto, 2,
                                16, "childElement is null");
                    }
                }
            }
        }
        // Reached only when every timesheet parsed; the event carries status 1 and the list, which
        // may be empty.
        TimesheetListBackendResponseEvent response = new TimesheetListBackendResponseEvent(1);
        response.setType(getType());
        response.setList(objectList);
        return response;
    }

    //-----------------------------------------------
    // Attributes
    //-----------------------------------------------
    private static final String LOG_TAG = GetTimesheetListRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/timesheet/list.html";

    /**
     * Child and request element names are both timesheetList.
     */
    public String getChildElementName() {
        return "timesheetList";
    }

    /**
     * @return the requestElementName
     */
    protected String getRequestElementName() {
        return "timesheetList";
    }

}
