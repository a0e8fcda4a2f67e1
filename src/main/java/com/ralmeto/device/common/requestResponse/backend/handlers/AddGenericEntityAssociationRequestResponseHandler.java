/*
 * Asks the backend to link another entity to an existing generic entity and returns a
 * GenericEntityBackendResponseEvent of type 1615. buildSubRequest sends the linked entity's id and
 * type id plus the generic entity id, and also puts that id in the URL. A reply element named
 * genericEntity is parsed by XmlParsingUtil. On a network error the entity is queued for sync and
 * cached, and the call is reported as a cached success.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableGenericEntityItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddGenericEntityAssociationRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddGenericEntityAssociationRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/genericEntity/addAssociation.html";

	@Override
	protected int getType() {
		return 1615;
	}

	@Override
	protected String getRequestElementName() {
		return "addCust";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		GenericEntityDTO genericEntity = (GenericEntityDTO)dto;
		StringBuffer buff = new StringBuffer();

		// The new association fields name the entity being linked. The generic entity id appears
		// both here and in the URL path, so id 9 gives
		// /api/device/genericEntity/9/addAssociation.html.
		buff.append("<entityId>").append(genericEntity.getNewAssociationEntityId()).append("</entityId>")
			.append("<entityTypeId>").append(genericEntity.getNewAssociationEntityTypeId()).append("</entityTypeId>")
			.append("<genericEntityId>").append(genericEntity.getGenericEntityId()).append("</genericEntityId>");
		
		requestContext.setUrl(getUrl("/api/device/genericEntity/" + genericEntity.getGenericEntityId() + "/addAssociation.html"));
		return buff.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {		
		return (BackendResponseEvent) new GenericEntityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector<GenericEntityDTO> customers = new Vector<GenericEntityDTO>();
		// Unlike the estimate and form image handlers, a missing or misnamed element returns an
		// error event directly, with status 2 and code 16, and skips the sync fallback.
		if (childElement == null) {
			return new GenericEntityBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
		} else {
			String tagName = childElement.getName();

			if(!tagName.equals(getChildElementName()) ) {
				return new GenericEntityBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"",false);
			} 
		}

		/*Single genericEntity */
		GenericEntityBackendResponseEvent result;
		GenericEntityDTO genericEntity = XmlParsingUtil.parseGenericEntityXml(xmlProcessor, childElement);
		result = new GenericEntityBackendResponseEvent(1);
		result.setType(getType());
		result.setGenericEntity(genericEntity);
		return result;

	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		GenericEntityBackendResponseEvent event = null;
				
		if ( status == 1 ) {
            // nothing to fall back on for a successful response
        } else {
            if ( isNetworkError(errorCode) ) {
                // The sync item is keyed by the entity's own id when that id is positive,
                // otherwise by the generated one.
                SyncableGenericEntityItem syncItem = new SyncableGenericEntityItem();

                GenericEntityDTO genericEntity = (GenericEntityDTO)dto;
                int codehash = genericEntity.getHashCodeForId();
                // The id is replaced with the generated one only when it is not already set.
                // Hashes 7 and -7 both give Long.MAX_VALUE - 7.
                long genericEntityId = codehash > 0 ? (Long.MAX_VALUE - codehash) : (Long.MAX_VALUE + codehash);
                if (genericEntity.getGenericEntityId() <= 0) {
                    genericEntity.setGenericEntityId(genericEntityId);
                }
                syncItem.setSyncableObjId(genericEntity.getGenericEntityId());
                syncItem.setGenericEntityDTO(genericEntity);

                try {
                    // The item is queued for sync first, then the entity and any geo tag are
                    // cached under the same id. If any step throws, event stays null and the plain
                    // error event is returned, although the steps that already ran are not undone.
                    mC.getMobiSyncService().addSyncableItem(syncItem);

                    mC.getMobiCacheService().setGenericEntity(genericEntity);
                    if (genericEntity.getGeoTag() != null) {
                        mC.getMobiCacheService().setGeoTag(syncItem.getSyncableObjId(), genericEntity.getGeoTag());
                    }
                    event = new GenericEntityBackendResponseEvent(1);
                    try {
                        event.setGenericEntity(genericEntity);
                        event.setFromCache(true);
                        event.setFromSync(true);
                    } catch (Exception ex) {
                    }
                } catch (Exception e) {
                }
            }
        }

        if (event == null) {
            event = (GenericEntityBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
        }

        return event;
	}

	@Override
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Adds nothing beyond the base class behaviour.
		super.postProcessing(id, dto, responseEvent);
	}

	@Override
	public String getChildElementName() {
		return "genericEntity";
	}
}
