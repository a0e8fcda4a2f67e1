/*
 * Loads the form category list, cache first: processRequestAndResponse returns a cached non-empty
 * list without a network call, otherwise the request posts the forms entity type id with optionId
 * 0. getResponseFromXml turns each "category" child into an IdNameDTO, and updateCache writes the
 * list back. When the request fails, getResponseFromCacheOrReturnError serves any cached list,
 * even an empty one, before resorting to an error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFormCategoryListRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = GetFormCategoryListRequestResponseHandler.class.getName();

	private static final String URL_PATH 	= "/api/device/form/category/list.html";
	
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
	{
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");

		StringBuffer subRequest	= new StringBuffer();		
		requestContext.setUrl(getUrl(URL_PATH));
		int entityTypeId =   EntityType.FORMS.getId();
		
		requestContext.setUrl(getUrl(URL_PATH));

		subRequest.append("<entityTypeId>").append(entityTypeId).append("</entityTypeId>");
		subRequest.append("<optionId>").append(0).append("</optionId>");
		
		return subRequest.toString();
	}
	
	
	// Function of BackendRequestResponseHandler.
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		return new CategoryListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromXml(long requestTypeID, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		Vector categoryList = null;
		
		categoryList	=	new Vector();

		String strField = null;

		if(childElement == null)
		{
			return getResponseFromCacheOrReturnError(requestTypeID, dto, 2, 16, "childElement is null");
		}
		strField = childElement.getName();
		
		if(!strField.equals("categorylist"))
		{
			return getResponseFromCacheOrReturnError(requestTypeID, dto, 2, 16, "name is not \"clist\"");
		}
		

		// Now we can parse the category elements
		int count = childElement.getChildCount();

		for(int i = 0; i < count; i++)
		{
			// Only children whose node type code is 4 are cast to Element; text and other nodes
			// are skipped.
			if(childElement.getType(i) == 4)
			{
				Element e = (Element) childElement.getChild(i);
				
				if(e != null)
				{
					// Children with other names are ignored; duplicates are kept in order.
					if(e.getName().equals("category"))
					{
						// A missing id attribute yields 0.
						long id		=	xmlProcessor.getAttributeLongValue(e, "id", 0L);
						String name	=	xmlProcessor.getAttributeValue(e, "name");
						IdNameDTO iddto	=new IdNameDTO(id, name);
						categoryList.addElement(iddto);
					}
				}
			}
		}	
		
		
		// The type is set so the event carries this handler's type tag.
		CategoryListBackendResponseEvent response = new CategoryListBackendResponseEvent(1);
		response.setType(getType());
		response.setCategoryList(categoryList);

		return response;

	}
	
	public MobiEvent processRequestAndResponse(long id,	BaseDTO dto)
	{
		Vector categoryList	=	null;
		
		try
		{
			categoryList		=	mC.getMobiCacheService().getFormCategoryList();
		}
		catch(Exception ex)
		{
			Log.e("MobiDebug", "error in getting form category list ", ex);
		}

		// An empty cached list counts as a miss, so the server is asked again.
		if(categoryList != null && categoryList.size() > 0)
		{
			CategoryListBackendResponseEvent response = new CategoryListBackendResponseEvent(1, false);
			response.setCategoryList(categoryList);
			return response;
		}

		return super.processRequestAndResponse(id, dto);
	}
	
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
	{
		Vector categoryList		=	null;
		
		try
		{
			categoryList		=	mC.getMobiCacheService().getFormCategoryList();
		}
		catch(Exception ex){}

		CategoryListBackendResponseEvent response;

		// Unlike the pre-check, an empty cached list is accepted here and returned with status 1.
		if(categoryList != null)
		{
			response = new CategoryListBackendResponseEvent(1, false);
			response.setCategoryList(categoryList);
		}else
		{
			response = (CategoryListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return response;
	}
	
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		// Writes whatever list the event holds; a failed write is only logged and the response is
		// unaffected.
		CategoryListBackendResponseEvent categoryListResponse = (CategoryListBackendResponseEvent) responseEvent;
				
		try
		{
			mC.getMobiCacheService().setFormCategoryList(categoryListResponse.getCategoryList());
		}
		catch(Exception ex)
		{
			Log.e("MobiDebug", "error in setting form category list ", ex);
		}

	}
	
	protected int getType()
	{
		return 1112;
	}

	protected String getRequestElementName()
	{
		return "categoryList";
	}

	public String getChildElementName()
	{
		// Must match the lowercase name checked in getResponseFromXml, while the request element
		// is "categoryList".
		return "categorylist";
	}

}
