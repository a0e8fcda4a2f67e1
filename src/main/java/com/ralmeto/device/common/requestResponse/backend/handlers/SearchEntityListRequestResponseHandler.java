/*
 * Sends an entity search built by XmlRequestUtil and parses the reply into an
 * EntityListBackendResponseEvent, using the entity type from the SearchEntityDTO to choose how
 * each entity element is parsed. Estimates are the only type tied to the cache. updateCache stores
 * each freshly fetched EstimateDTO, and on a network error getResponseFromCacheOrReturnError
 * serves the cached estimate list instead of an error. Other entity types, and failures that are
 * not network errors, get a plain error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;

import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchEntityListRequestResponseHandler extends BackendRequestResponseHandler{
	private static final String LOG_TAG = SearchEntityListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/entity/search.html";
	protected boolean cache = true;

	/**
	 * A null dto yields an empty body, but the URL is still set on the request context.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();
		if (dto != null) {
			SearchEntityDTO searchListDTO = (SearchEntityDTO) dto;
			if (searchListDTO != null) {
				sb.append(XmlRequestUtil.buildEntitySearchRequest(searchListDTO));
			}
		}
		requestContext.setUrl(getUrl(URL_TAG));
		return sb.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new EntityListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	public String getChildElementName() {
		return "entityList";
	}
	
	/**
	 * The entity type is resolved from the dto before the reply is checked, so dto is expected to
	 * be a non-null SearchEntityDTO here. Each entity child is parsed with that type and added to
	 * the list.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		SearchEntityDTO searchListDTO = (SearchEntityDTO) dto;
		EntityType entityType = EntityType.findByID(searchListDTO.getEntityTypeId());
		Vector list = new Vector();
		if(childElement == null) {
			return new EntityListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}		
		if(!(childElement.getName().equals("entityList"))) {
			return new EntityListBackendResponseEvent(getType(), 2, 16, "name is not \"entityList\"", false);
		}
		Element elementChild;
		final int childCount = childElement.getChildCount();
		for (int loop = 0; loop < childCount; loop++) {
			// only element nodes (type 4) are handled
			if (childElement.getType(loop) != 4) {
				continue;
			}
			elementChild = (Element) childElement.getChild(loop);
			if(elementChild == null || !elementChild.getName().equals("entity")) {
				continue;
			}
			list.addElement(XmlParsingUtil.parseEntity(xmlProcessor, elementChild, entityType));
		}
		// Success is status 1. The type is set on the next line because this constructor takes
		// only the status.
		EntityListBackendResponseEvent listBackendResponseEvent = new EntityListBackendResponseEvent(1);
		listBackendResponseEvent.setType(getType());
		listBackendResponseEvent.setList(list);
		return listBackendResponseEvent;
	}
	
	/**
	 * Example: an ESTIMATE search that fails with status 2 and a network error code returns status
	 * 1, marked fromCache, holding the cached estimates, or an empty list if the cache returned
	 * null. A cache exception, an error that is not a network error, a null dto or another entity
	 * type all fall through to the error event below.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		List<EstimateDTO> list = null;
		EntityListBackendResponseEvent listBackendResponseEvent;

		if (status != 1 && isNetworkError(errorCode) && dto != null) {
			SearchEntityDTO searchListDTO = (SearchEntityDTO) dto;
			if (searchListDTO != null) {
				if (searchListDTO.getEntityTypeId() == EntityType.ESTIMATE.getId()) {
					try {
						list = mC.getMobiCacheService().getEstimateList();
						Vector collection = new Vector();
						if (list != null) {
							collection.addAll(list);
						}
						listBackendResponseEvent = new EntityListBackendResponseEvent(1);
						listBackendResponseEvent.setType(getType());
						listBackendResponseEvent.setFromCache(true);
						listBackendResponseEvent.setList(collection);
						return listBackendResponseEvent;
					} catch (Exception e) {

					}
				}
			}
		}
		listBackendResponseEvent = (EntityListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		return listBackendResponseEvent;
	}

	/**
	 * Runs only for a successful, freshly fetched estimate search, so an event already served from
	 * the cache is never written back. Entries are stored one at a time, and a Throwable from one
	 * entry, such as a failed EstimateDTO cast, is ignored. For example, with three entries where
	 * the second fails, the first and third are still cached.
	 */
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		if (responseEvent.getStatus() == 1 && !responseEvent.isFromCache() && dto != null) {
			SearchEntityDTO searchListDTO = (SearchEntityDTO) dto;
			if (searchListDTO != null) {
				if (searchListDTO.getEntityTypeId() == EntityType.ESTIMATE.getId() && responseEvent instanceof EntityListBackendResponseEvent) {
					EntityListBackendResponseEvent entityListResponseEvent = (EntityListBackendResponseEvent) responseEvent;
					if (entityListResponseEvent.getList() != null) {
						for (int loop = 0; loop < entityListResponseEvent.getList().size(); loop++) {
							try {
								EstimateDTO estimate = (EstimateDTO) entityListResponseEvent.getList().get(loop);
								mC.getMobiCacheService().setEstimate(estimate);
							} catch (Throwable e) {
								// ignore
							}
						} // for
					} // if
				} // if
			} // if
		} // if
	}
	
	protected int getType() {
		return 1667;
	}

	protected String getRequestElementName() {
		return "entityList";
	}
	
}
