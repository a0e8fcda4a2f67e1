/*
 * Fetches the category list for an entity type and option, and answers from the cache when it
 * already holds a non-empty list. On a cache miss, buildSubRequest writes entityTypeId and
 * optionId as XML fragments and points the request context at the list URL. getResponseFromXml
 * then turns each "catg" child of a "clist" element into an IdNameDTO. The same pair of DTO values
 * keys the cache reads and the write in updateCache, so a list stored for type 3 and option 7 is
 * read back only for that pair. Cache exceptions are swallowed, and a failed response falls back
 * to any cached list.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetEntityCategoryListRequestResponseHandler extends BackendRequestResponseHandler 
{
	private static final String STR_ELEMENT_NAME = "categoryList";
	private static final String STR_CHILD_ELEMENT_NAME = "clist";
	private static final String URL_PATH = "/api/device/entity/category/list.html";
	private static final String LOG_TAG = 
		GetEntityCategoryListRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		String xmlString = null;
		// dto must be an EntitySearchDTO, or the cast throws.
		EntitySearchDTO searchDTO = (EntitySearchDTO) dto;

        requestContext.setUrl(getUrl(URL_PATH));

		int entityTypeId = searchDTO.getEntityTypeId();
		long optionId = searchDTO.getOptionId();
		
		StringBuffer xmlBuffer = new StringBuffer();
		
        requestContext.setUrl(getUrl(URL_PATH));
		
		// Both values are written as plain numbers with no enclosing element, so type 3 and option
		// 7 give <entityTypeId>3</entityTypeId><optionId>7</optionId>.
		xmlBuffer.append("<entityTypeId>").append(entityTypeId).append("</entityTypeId>");
		xmlBuffer.append("<optionId>").append(optionId).append("</optionId>");
		
		xmlString = xmlBuffer.toString();
		return xmlString;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		// Used only for failures when no cached list is available. It carries the caller's status,
		// code and message unchanged.
		final BackendResponseEvent ev = new CategoryListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return ev;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long deviceId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			final Element childElement) {

		CategoryListBackendResponseEvent ev;
		// Children are collected in document order. A "clist" with no "catg" children still
		// produces a result event, just with an empty list.
		Vector ajdList = new Vector();

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(deviceId, dto, 
					2, 16, "childElement is null");
		}
		if (!childElement.getName().equals(STR_CHILD_ELEMENT_NAME)) {
			return getResponseFromCacheOrReturnError(deviceId, dto, 
					2, 16, "name is not \"clist\"");
		}

		String name;
		int childCount = childElement.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// 4: element node
			if (childElement.getType(i) != 4) {
				continue;
			}

			Element jobAction = (Element) childElement.getChild(i);
			if (jobAction == null) {
				continue;
			}

			name = jobAction.getName();
			if (name.equals("catg")) {
				// A missing id attribute becomes 0. The name is read without a default.
				long id = xmlProcessor.getAttributeLongValue(jobAction, "id", 0);
				
				name = xmlProcessor.getAttributeValue(jobAction, "name");
				IdNameDTO ajd = new IdNameDTO(id, name);
				
				ajdList.addElement(ajd);
			} 
		}
		// The result event is built even when the list is empty, so an empty server answer is not
		// treated as an error here.
		ev = new CategoryListBackendResponseEvent(1);
		ev.setType(getType());
		ev.setCategoryList(ajdList);
		return ev;
	}
	
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) 
	{
		EntitySearchDTO searchDTO = (EntitySearchDTO) dto;
		Vector cachedCategoryList = null;
		try 
		{
			// Any cache exception leaves the list null, which sends the call on to the network
			// request.
			cachedCategoryList = mC.getMobiCacheService().getEntityCategoryList(searchDTO.getEntityTypeId(), searchDTO.getOptionId());
		}
		catch (Exception e) 
		{
		}

		// An empty cached list counts as a miss, so a type and option with zero categories is
		// fetched from the server again on every call.
		if(cachedCategoryList != null && cachedCategoryList.size() > 0)
		{
			CategoryListBackendResponseEvent ev = new CategoryListBackendResponseEvent(1, false);
			ev.setCategoryList(cachedCategoryList);

			return ev;
		}
		else
		{
			return super.processRequestAndResponse(id, dto);
		}
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode,
			String errorMessage)
	{
		EntitySearchDTO searchDTO = (EntitySearchDTO) dto;
		
		Vector cachedCategoryList = null;

		try 
		{
			cachedCategoryList = mC.getMobiCacheService().getEntityCategoryList(searchDTO.getEntityTypeId(), searchDTO.getOptionId());
		}
		catch (Exception e) 
		{
		}
		
		BackendResponseEvent ev = null;
		// Here any non-null cached list replaces the error, even an empty one. This differs from
		// processRequestAndResponse, which needs at least one entry.
		if (cachedCategoryList != null)
		{
			ev = new CategoryListBackendResponseEvent(1, false);
			((CategoryListBackendResponseEvent)ev).setCategoryList(cachedCategoryList);
		} 
		else
		{
			ev = getResponseEvent(status, errorCode, errorMessage);
		}
		return ev;
	}
	
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) 
	{
		EntitySearchDTO searchDTO = (EntitySearchDTO) dto;
		CategoryListBackendResponseEvent ev = (CategoryListBackendResponseEvent)responseEvent;
		try 
		{
			// Stores whatever list the event carries under the DTO's type and option pair. Storage
			// failures are ignored so the response still reaches the caller.
			mC.getMobiCacheService().setEntityCategoryList(ev.getCategoryList(), searchDTO.getEntityTypeId(), searchDTO.getOptionId());
		}
		catch (Exception e) 
		{
		}
	}

	@Override
	public String getChildElementName() {
		// Must match the name that getResponseFromXml checks, or every response takes the
		// cache-or-error path.
		return STR_CHILD_ELEMENT_NAME;
	}

	@Override
	protected String getRequestElementName() {
		return STR_ELEMENT_NAME;
	}

	@Override
	protected int getType() {
		return 1112;
	}
}
