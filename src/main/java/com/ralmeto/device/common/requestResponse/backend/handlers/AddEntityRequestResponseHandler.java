/*
 * Creates an entity on the backend and keeps the local cache in step with the outcome.
 * buildSubRequest delegates the XML body to XmlRequestUtil.buildEntityRequest, getResponseFromXml
 * turns an entity element into an EntityBackendResponseEvent, and updateCache stores a live
 * success with its sync flag cleared. On a network error the entity is instead cached with a local
 * id and flagged for sync, while other failures remove it from the cache. Purchase requests are
 * handled apart: a missing or unexpected reply still counts as success and echoes the request
 * entity.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;

import org.kxml.kdom.Element;

public class AddEntityRequestResponseHandler extends BackendRequestResponseHandler {

    private final static String LOG_TAG = AddEntityRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, final String tokenId, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer requestString = new StringBuffer();
        EntityDTO entityDTO = (EntityDTO) dto;
        if(entityDTO != null) {
            requestString.append(XmlRequestUtil.buildEntityRequest(entityDTO));
        }
        requestContext.setUrl(this.getUrl("/api/device/entity/add.html"));
        return requestString.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        BackendResponseEvent networkBackendResponseEvent;
        EntityDTO requestEntity = (EntityDTO) dto;
        EntityType requestEntityType = EntityType.findByID(requestEntity.getDiEntityTypeId());

        if (childElement==null) {
            // A purchase request reply may carry no element; the request entity is then returned
            // in a status 1 event, which updateCache writes to the cache as not needing sync.
            if (requestEntityType == EntityType.PURCHASE_REQUEST) {
                EntityBackendResponseEvent response = new EntityBackendResponseEvent(1);
                response.setType(getType());
                response.setEntity(requestEntity);
                return response;
            }
            else {
                return this.getResponseFromCacheOrReturnError(id, dto, 2,
                        16, "childElement is null");
            }
        }

        String name = null;
        if (childElement!=null) {
           name = childElement.getName();
        }

        if (name != null && name.equals("entity")) {
            // The entity parsed from the reply, not the request DTO, becomes the event's entity,
            // so the backend's values are what updateCache stores.
            EntityDTO entityDTO = XmlParsingUtil.parseEntity(xmlProcessor, childElement, requestEntityType);

            EntityBackendResponseEvent response = new EntityBackendResponseEvent(1);
            response.setType(getType());
            response.setEntity(entityDTO);
            networkBackendResponseEvent = response;

        } else {
            // Same shortcut as for a null element: a purchase request whose reply has another name
            // is still reported as success with the request entity.
            if (requestEntityType == EntityType.PURCHASE_REQUEST) {
                EntityBackendResponseEvent response = new EntityBackendResponseEvent(1);
                response.setType(getType());
                response.setEntity(requestEntity);
                return response;
            }
            else {
                networkBackendResponseEvent = this.getResponseFromCacheOrReturnError(id, dto, 2,
                        16, "Failed to add entity");
            }
        }
        return networkBackendResponseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        EntityBackendResponseEvent event =
            new EntityBackendResponseEvent(status, errorCode, errorMessage, false);
        return event;
    }    

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
                                                                     int errorCode, String errorMessage) {

        EntityBackendResponseEvent entityResponseEvent = null;
        if (status != 1) {
            if (this.isNetworkError(errorCode)){
                //Error in network connection, save current entity to the cache

                EntityDTO entityDTO = (EntityDTO) dto;

                EntityType entityType = EntityType.findByID(entityDTO.getDiEntityTypeId());

                // An entity without a backend id gets a local one from its hash, kept positive by
                // subtracting the hash's magnitude from Long.MAX_VALUE: hash 1234 and hash -1234
                // both give Long.MAX_VALUE - 1234, and hash 0 gives Long.MAX_VALUE.
                if ( entityDTO.getDiEntityId() <= 0L) {
                  int hash = entityDTO.getHashCodeForId();
                  entityDTO.setDiEntityId((hash>0) ? Long.MAX_VALUE-hash: Long.MAX_VALUE+hash);
                }
                entityDTO.setNeedToSync(true);
                try {
                    mC.getMobiCacheService().setEntity(entityDTO, entityType);

                    entityResponseEvent = new EntityBackendResponseEvent(1);
                    entityResponseEvent.setEntity(entityDTO);

                    entityResponseEvent.setFromCache(true);
                    entityResponseEvent.setFromSync(true);

                }
                catch (Exception ee) {
                    Log.e("MobiDebug", "Error in setting entity ", ee);
                }
            }
            else
            {
                try {
                    EntityDTO entityDTO = (EntityDTO) dto;
                    EntityType entityType = EntityType.findByID(entityDTO.getDiEntityTypeId());

                    mC.getMobiCacheService().removeEntity(entityDTO, entityType);                    
                }
                catch (Exception ee) {
                    Log.e("MobiDebug", "Error in removing entity ", ee);
                }
            }
        }
        if (entityResponseEvent == null) {
            // default to a backend response event indicating either network failure with no cache, or simply the original failed status
            entityResponseEvent = (EntityBackendResponseEvent) this.getResponseEvent(status, errorCode, errorMessage);
        }

        return entityResponseEvent;
    }


    /*
    Override to add the real entity to the cache under the new diId
     */
    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        // Only live successes are written: events with a status other than 1, or marked fromCache,
        // are skipped, so an entity saved for sync keeps its needToSync flag. The cast holds for
        // every event this handler builds.
        if (responseEvent != null) {
            if (responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
                EntityDTO entityDTO = ((EntityBackendResponseEvent)responseEvent).getEntity();
                EntityType entityType = EntityType.findByID(entityDTO.getDiEntityTypeId());
                try {
                    // mark the object as not needing to be synced
                    entityDTO.setNeedToSync(false);
                    mC.getMobiCacheService().setEntity(entityDTO, entityType);
                }
                catch (Exception ee) {
                    Log.e("MobiDebug", "update cache removing entity ", ee);
                }
            }
        }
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
