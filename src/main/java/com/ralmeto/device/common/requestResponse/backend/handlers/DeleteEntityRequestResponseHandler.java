package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Deletes an entity from the local cache first, and on the backend only when it has a positive id.
 */
public class DeleteEntityRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String URL_PATH = "/api/device/entity/delete.html";

    private static final String LOG_TAG = DeleteEntityRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext rc, String customerToken, BaseDTO dtoBaseDTO, long customerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        EntityDTO entityDTO = (EntityDTO) dtoBaseDTO;
        
        sb.append("<entityId>").append(entityDTO.getDiEntityId()).append("</entityId>");   
        sb.append("<entityTypeId>").append(entityDTO.getDiEntityTypeId()).append("</entityTypeId>");      
       
        rc.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int backendCode, String errorMsg) {
        return new BackendResponseEvent(getType(), status, backendCode, errorMsg, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long userId, BaseDTO request) {
        // The cache entry is removed before any request. If that removal throws, a status 1 event
        // is returned and nothing is sent.
        EntityDTO entityDTO = (EntityDTO) request;
        EntityType entityType = EntityType.findByID(entityDTO.getDiEntityTypeId());
        try {
            mC.getMobiCacheService().removeEntity(entityDTO, entityType);
        } catch (Exception e) {
            return new BackendResponseEvent(getType(), 1, 0, null, false);
        }
        // Entities with an id of 0 or below are never sent to the backend. For them the call ends
        // after the local removal.
        if (entityDTO.getDiEntityId() > 0) {
            return super.processRequestAndResponse(userId, request);
        } else {
            return new BackendResponseEvent(getType(), 1, 0, null, false);
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long userId, BaseDTO request, int status,
                                                                     int backendCode, String errorMsg) {

        EntityDTO entityDTO = (EntityDTO) request;
        EntityType entityType = EntityType.findByID(entityDTO.getDiEntityTypeId());

        // On a network error the cache removal is repeated and the original error event is still
        // returned. If that removal throws, a status 1 event is returned instead.
        if(entityDTO != null && status != 1 && isNetworkError(backendCode)){
             try {
                       mC.getMobiCacheService().removeEntity(entityDTO, entityType);
                   } catch (Exception e) {
                       return new BackendResponseEvent(getType(), 1, 0, null, false);
                   }
        }
        return getResponseEvent(status, backendCode, errorMsg);
    }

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
        return 1666;
    }
}
