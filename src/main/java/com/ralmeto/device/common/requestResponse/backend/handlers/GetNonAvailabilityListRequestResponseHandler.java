/*
 * Requests non-availability entries, optionally limited to a date range, and returns them as a
 * Vector inside a ListBackendResponseEvent. buildSubRequest turns a NonAvailabilitySearchDTO into
 * fromDate, toDate and defaultDateRange elements. getResponseFromXml hands each "nonAvailability"
 * child of a "nonAvailabilityList" root to XmlParsingUtil.parseNonAvailability. Every failure goes
 * through getResponseFromCacheOrReturnError, which this class inherits and does not override.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.NonAvailabilitySearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetNonAvailabilityListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetNonAvailabilityListRequestResponseHandler.class
            .getName();

    private static final String URL_PATH = "/api/device/nonAvailability/list.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // The cast requires a NonAvailabilitySearchDTO; any other dto type throws
        // ClassCastException.
        NonAvailabilitySearchDTO nonAvailabilitySearchDTO = (NonAvailabilitySearchDTO) dto;

        StringBuffer sb = new StringBuffer();

        // A bound is sent only when it is positive: a from-date of 0 and a to-date of 5000 produce
        // only "<toDate>5000</toDate>".
        if (nonAvailabilitySearchDTO.getFromDate() > 0) {
            sb.append("<fromDate>" + nonAvailabilitySearchDTO.getFromDate() + "</fromDate>");
        }

        if (nonAvailabilitySearchDTO.getToDate() > 0) {
            sb.append("<toDate>" + nonAvailabilitySearchDTO.getToDate() + "</toDate>");
        }

        // Always sent, as "Y" or "N", whether or not either date was included.
        sb.append("<defaultDateRange>").append(
                nonAvailabilitySearchDTO.isDefaultDateRange() ? "Y" : "N")
                .append("</defaultDateRange>");

        requestContext.setUrl(getUrl(URL_PATH));

        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error event built with the caller's status, code and message, and false as the last
        // argument.
        return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage,
                false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element element) {

        Vector nonAvailabilityList = new Vector();

        if (element == null) {

            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");

        } else if (!element.getName().equals("nonAvailabilityList")) {

            return getResponseFromCacheOrReturnError(id, dto, 2, 16,
                    "name is not \"nonAvailabilityList\"");

        } else {

            for (int i = 0, count = element.getChildCount(); i < count; i++) {

                // only element nodes
                if (element.getType(i) == 4) {

                    Element childElement = (Element) element.getChild(i);

                    if (childElement != null) {

                        if (childElement.getName().equals("nonAvailability")) {

                            // A single bad entry aborts the whole parse: the exception is logged
                            // and the fallback is returned, and entries parsed before it are
                            // discarded.
                            try {

                                nonAvailabilityList.addElement(XmlParsingUtil
                                        .parseNonAvailability(xmlProcessor, childElement));

                            } catch (Exception e) {

                                mC.getLogService().error(LOG_TAG, "Error in parsing activity xml",
                                        e);

                                // Reuses the status, code and message text of the null-root case.
                                return getResponseFromCacheOrReturnError(id, dto, 2, 16,
                                        "childElement is null");
                            }

                        }
                    }
                }
            }

            // The type is passed as the literal 1306, equal to getType(), so changing getType
            // alone would leave this event with the old type.
            ListBackendResponseEvent response = new ListBackendResponseEvent(1306, 1);
            // The from-cache flag is set to false explicitly on the parsed result.
            response.setFromCache(false);
            response.setList(nonAvailabilityList);

            return response;
        }
    }

    @Override
    public String getChildElementName() {
        return "nonAvailabilityList";
    }

    @Override
    protected String getRequestElementName() {
        return "nonAvailabilityList";
    }

    @Override
    protected int getType() {
        // Used by getResponseEvent for error events; the parsed path uses its own literal.
        return 1306;
    }

}
