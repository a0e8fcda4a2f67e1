/*
 * Asks the backend to clone an estimate by id and returns the copy, parsed from the reply's entity
 * element, as the object of an ObjectBackendResponseEvent. buildSubRequest uses only the estimate
 * id, and getResponseFromXml checks the element name before parsing with
 * XmlParsingUtil.parseEstimate. Every error path ends in a plain error event from
 * getResponseEvent, with no cache fallback.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class CloneEstimateRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = CloneEstimateRequestResponseHandler.class.getName();

    @Override
    public String getChildElementName() {
        return "entity";
    }

    @Override
    protected String getRequestElementName() {
        return "entity";
    }

    @Override
    protected int getType() {
        return 1663;
    }

    /**
     * For estimateId 15, the body is a single cloneEstimateId element holding 15 and the path is
     * /api/device/estimate/15/clone.html; dto is not read here.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long estimateId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // estimateId is the id of the estimate being cloned. It goes both in the body and in the
        // URL path, so the two always match.
        StringBuffer buffer = new StringBuffer()
                .append("<cloneEstimateId>").append(estimateId).append("</cloneEstimateId>");

        requestContext.setUrl(getUrl("/api/device/estimate/" + estimateId + "/clone.html"));

        return buffer.toString();
    }

    /**
     * A null child, or one not named entity, is turned into an error with status 2 and error code
     * 16.
     */
    @Override
    protected BackendResponseEvent getResponseFromXml(long estimateId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        if (childElement == null) {
            return getResponseFromCacheOrReturnError(estimateId, dto, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals("entity")) {
            return getResponseFromCacheOrReturnError(estimateId, dto, 2, 16, "name is not \"entity\"");
        }

        EstimateDTO estimateDTO = XmlParsingUtil.parseEstimate(xmlProcessor, childElement);

        // The clone travels as a generic object with status 1; setType tells receivers which
        // request produced it.
        ObjectBackendResponseEvent event = new ObjectBackendResponseEvent(1);
        event.setType(getType());
        event.setObject(estimateDTO);
        return event;
    }

    /**
     * Passes 1663 directly, the same value getType returns.
     */
    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new ObjectBackendResponseEvent(1663, status, errorCode, errorMessage, false);
    }

    /**
     * Never consults the cache: whatever the status and code, the result is the error event from
     * getResponseEvent.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long estimateId, BaseDTO dto, int status, int errorCode, String errorMessage) {

        if (status != 1) {
            isNetworkError(errorCode);
        }
        return (ObjectBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }
}
