/*
 * Deletes an entity by removing it from the local cache first and then, if it has a positive id,
 * sending a delete request with its entity id and type id. processRequestAndResponse enforces this
 * order and hands off to the inherited request flow only for ids above zero.
 * getResponseFromCacheOrReturnError, given a status other than 1 and a network error code, removes
 * the entity from the cache again before returning the plain event from getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteEntityRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String URL_PATH = "/api/device/entity/delete.html";

    private static final String LOG_TAG = DeleteEntityRequestResponseHandler.class.getName();

    /**
     * dto must be a non-null EntityDTO, and the id argument is not used. The body carries the
     * entity id and entity type id from the DTO, sent to a fixed URL.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        EntityDTO entityDTO = (EntityDTO) dto;
        
        sb.append("<entityId>").append(entityDTO.getDiEntityId()).append("</entityId>");   
        sb.append("<entityTypeId>").append(entityDTO.getDiEntityTypeId()).append("</entityTypeId>");      
       
        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    /**
     * The cache removal happens before any network call, so the entity is gone locally even if the
     * later request fails. A cache exception returns an event with status 1 and code 0 and skips
     * the request entirely.
     */
    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
        EntityDTO entityDTO = (EntityDTO) dto;
        EntityType entityType = EntityType.findByID(entityDTO.getDiEntityTypeId());
        try {
            mC.getMobiCacheService().removeEntity(entityDTO, entityType);
        } catch (Exception e) {
            return new BackendResponseEvent(getType(), 1, 0, null, false);
        }
        // Entities with an id of 0 or below are never sent and get the same status 1 event, e.g.
        // id -3 is only removed from the cache.
        if (entityDTO.getDiEntityId() > 0) {
            return super.processRequestAndResponse(id, dto);
        } else {
            return new BackendResponseEvent(getType(), 1, 0, null, false);
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
                                                                     int errorCode, String errorMessage) {

        EntityDTO entityDTO = (EntityDTO) dto;
        EntityType entityType = EntityType.findByID(entityDTO.getDiEntityTypeId());

        // The cache removal is repeated only when the status is other than 1 and the code is a
        // network error. In every other case, and after a successful removal, the event comes from
        // getResponseEvent with the given status, code and message.
        if(entityDTO != null && status != 1 && isNetworkError(errorCode)){
             try {
                       mC.getMobiCacheService().removeEntity(entityDTO, entityType);
                   } catch (Exception e) {
                       return new BackendResponseEvent(getType(), 1, 0, null, false);
                   }
        }
        return getResponseEvent(status, errorCode, errorMessage);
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
