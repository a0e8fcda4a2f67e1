/*
 * Fetches one entity by id, sending the id together with the entity type taken from the DTO, and
 * parses the "entity" response element with XmlParsingUtil. The EntityType resolved from the DTO
 * chooses how the response is parsed and which cache slot is read and written. A failed response
 * falls back to the cached entity for the same id and type. updateCache writes successful network
 * results back into the cache.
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

import org.kxml.kdom.Element;

public class GetEntityRequestResponseHandler extends BackendRequestResponseHandler 
{
	private static final String STR_ELEMENT_NAME = "entity";
	private static final String URL_PATH = "/api/device/entity/view.html";
	private static final String LOG_TAG = 
		GetEntityRequestResponseHandler.class.getName();
		
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long entityId) {
		
		// Clears the inherited ignoreOffline flag each time a request is built by this handler.
		ignoreOffline = false;
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		String xmlString = null;
		EntityDTO jdto = (EntityDTO)dto;
		
        requestContext.setUrl(getUrl(URL_PATH));
		
		StringBuffer xmlBuffer = new StringBuffer();
		// The entity id comes from the entityId parameter, and the type comes from the DTO.
		xmlBuffer.append("<entityId>").append(entityId).append("</entityId>");
		// For example, entity 42 with type id 5 gives
		// <entityId>42</entityId><entityTypeId>5</entityTypeId>.
		xmlBuffer.append("<entityTypeId>").append(jdto.getDiEntityTypeId()).append("</entityTypeId>");
		
		xmlString = xmlBuffer.toString();
		
		return xmlString;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {

		final BackendResponseEvent ev = new EntityBackendResponseEvent(status,
				errorCode, errorMessage, false);
		return ev;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long entityId, BaseDTO dto, 
			GlobalXmlBackendResponseProcessor xmlProcessor, final Element childElement) {

		EntityDTO jdto = null;
		// The type is resolved before the null checks, so dto must be an EntityDTO even on
		// the error paths.
		EntityType entityType = EntityType.findByID(((EntityDTO)dto).getDiEntityTypeId());
		EntityBackendResponseEvent ev;
		
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(entityId, dto, 
					2, 16, "childElement is null");
		}
		if (!childElement.getName().equals(STR_ELEMENT_NAME)) {
			return getResponseFromCacheOrReturnError(entityId, dto, 
					2, 16, "name is not \"wo\"");
		}
		
		// A parse failure is logged and handled like the other error paths above.
		try
		{
			jdto = XmlParsingUtil.parseEntity(xmlProcessor, childElement, entityType);
		}
		catch(Throwable t)
		{
			Log.e("MobiDebug", "entity parsing failed ", t);
			return getResponseFromCacheOrReturnError(entityId, dto, 
					2, 16, "entity parsing failed");
		}
		
		// Built with status 1, the value updateCache requires before it stores the entity.
		ev = new EntityBackendResponseEvent(1);
		ev.setType(getType());
		ev.setEntity(jdto);
		return ev;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long entityId, BaseDTO dto, int status, int errorCode,
			String errorMessage)
	{
		EntityType entityType = EntityType.findByID(((EntityDTO)dto).getDiEntityTypeId());
		EntityDTO entity = null;
		EntityBackendResponseEvent ev = null;
		
		// When status is 1, no lookup happens and null is returned. Every call in this class
		// passes 2, so that branch always runs from here.
		if(status != 1)
		{
			// An id of zero or less skips the cache lookup and goes straight to the error event.
			if(entityId > 0)
			{
				try 
				{
					entity = mC.getMobiCacheService().getEntity(entityId, entityType);
				}
				catch (Throwable t) 
				{
					Log.e("MobiDebug", "entity failed to get from cacheService", t);
				}
			}
			
			if(entity != null)
			{
				// A cached entity is returned as a status 1 result, so the caller sees no error
				// for a failed request whenever the cache can answer.
				ev = new EntityBackendResponseEvent(1, true);
				ev.setEntity(entity);
			}
			else
			{
				Log.e("MobiDebug", "entity not found in cache either ");
				ev = (EntityBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
			}
		}
		
		return ev;
	}
	
	@Override
	protected void updateCache(long entityId, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		EntityBackendResponseEvent ev = (EntityBackendResponseEvent) responseEvent;
		
		if(ev != null)
		{
			// Only successful events that did not come from the cache are stored.
			if((ev.getStatus() == 1) && !ev.isFromCache())
			{
				try 
				{
					// The type is resolved from the DTO again, so the entity is stored under the
					// same type that the cache lookup uses.
					EntityType entityType = EntityType.findByID(((EntityDTO)dto).getDiEntityTypeId());
					mC.getMobiCacheService().setEntity(ev.getEntity(), entityType);
				}
				catch (Throwable t) 
				{
					Log.e("MobiDebug", "jobCosting failed to get from cacheService", t);
				}
			}
		}
	}

	@Override
	public String getChildElementName() {
		// getResponseFromXml checks the response against this same "entity" name.
		return STR_ELEMENT_NAME;
	}

	@Override
	protected String getRequestElementName() {
		return STR_ELEMENT_NAME;
	}

	@Override
	protected int getType() {
		return 1663;
	}

	
}
