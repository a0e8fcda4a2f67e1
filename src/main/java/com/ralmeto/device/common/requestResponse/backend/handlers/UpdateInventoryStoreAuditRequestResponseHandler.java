/*
 * Pushes a store audit's inventory to the backend and turns the reply into a store-audit response
 * event. buildSubRequest serializes the StoreAuditDTO through XmlRequestUtil and, as a side
 * effect, sets a store-specific URL on the request context. getResponseFromXml checks the reply's
 * child element and parses it back into a StoreAuditDTO. The cache-or-error fallback reads no
 * cache and goes through getResponseEvent, so it also yields a StoreAuditBackendResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateInventoryStoreAuditRequestResponseHandler extends BackendRequestResponseHandler {

    /**
     * Tag used for this handler's debug log lines.
     */
    private static final String LOG_TAG = UpdateInventoryStoreAuditRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/store/audit/updateInventory.html";

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector items = new Vector();

        // A missing child element gives an error event with status 2 and code 16 instead of
        // throwing.
        if(childElement == null) {
            return new StoreAuditBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }

        String name = childElement.getName();
        // The child must be named as getChildElementName() returns, which is "storeAudit".
        if(!name.equals(getChildElementName())) {
            return new StoreAuditBackendResponseEvent(getType(), 2, 16, "name is not \"actionItem\"", false);
        }

        StoreAuditDTO storeAuditDTO = XmlParsingUtil.parseStoreAuditXml(childElement, xmlProcessor);

        // The success event carries status 1 and the parsed DTO, and its type is set to match the
        // error events.
        StoreAuditBackendResponseEvent event = new StoreAuditBackendResponseEvent(1);
        event.setType(getType());
        event.setStoreAuditDTO(storeAuditDTO);
        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
                                                                     int errorCode, String errorMessage) {
        // No cache is read here; the cast holds because getResponseEvent below always builds a
        // StoreAuditBackendResponseEvent.
        return (StoreAuditBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
    }

    @Override
    protected String getRequestElementName() {
        return "storeAudit";
    }

    @Override
    public String getChildElementName() {
        return "storeAudit";
    }

    @Override
    protected int getType() {
        return 2043;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // dto must be a StoreAuditDTO; any other type throws ClassCastException.
        StoreAuditDTO storeAuditDTO = (StoreAuditDTO) dto;
        String strProjXML = XmlRequestUtil.getSyncStoreAuditXml(storeAuditDTO);

        // The path embeds the store id, so store 42 gives
        // "/api/device/store/42/audit/updateInventory.html" before getUrl is applied.
        requestContext.setUrl(getUrl("/api/device/store/" + storeAuditDTO.getStoreId() + "/audit/updateInventory.html"));
        // Only the XML body is returned; the URL reaches the caller through requestContext.
        return strProjXML;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new StoreAuditBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

}
