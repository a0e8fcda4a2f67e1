/*
 * Fetches form definitions and spreads them over per-category caches. Without a MobiFormDTO the
 * request posts the holder type id to the work-order form list URL; with one it also sends that
 * form's id and targets that form's own list URL. getResponseFromXml parses each "form" child with
 * XmlParsingUtil. updateCache sorts the parsed forms by type id into separate caches, and network
 * errors fall back to the cached list for the holder type.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFormListRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = GetFormListRequestResponseHandler.class.getName();
	
	private static final String URL_TAG	=	"/api/device/workOrder/form/list.html";

	// Function of BackendRequestResponseHandler.
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long formHolderTypeId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl(URL_TAG));

		StringBuffer subRequest = new StringBuffer();

		// populate the formHolderTypeId.
		subRequest.append("<formHolderTypeId>").append(formHolderTypeId).append("</formHolderTypeId>");

		// Replaces the URL set above, e.g. form id 12 targets "/api/device/form/12/list.html".
		if(dto != null && dto instanceof MobiFormDTO)
		{
			long formId	=	((MobiFormDTO)dto).getId();

			subRequest.append("<formId>").append(formId).append("</formId>");

			requestContext.setUrl(getUrl("/api/device/form/" + formId + "/list.html"));
		}
		
		return subRequest.toString();
	}

	// Function of BackendRequestResponseHandler.
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	// Function of BackendRequestResponseHandler.
	protected BackendResponseEvent getResponseFromXml(long formHolderTypeId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		Vector formList = new Vector();

		if(childElement == null)
		{
			return getResponseFromCacheOrReturnError(formHolderTypeId, dto, 2, 16, "childElement is null");
		}

		// Checking For valid element
		String strField = childElement.getName();

		if(!strField.equals("formList"))
		{
			return getResponseFromCacheOrReturnError(formHolderTypeId, dto, 2, 16, "name is not \"formList\"");
		}

		// Ok so this is a valid reply as it is in proper format. Hence we can
		// parse the elements.
		int formListChildCount = childElement.getChildCount();

		for(int i = 0; i < formListChildCount; i++)
		{
			// Only children with node type code 4 are treated as elements.
			if(childElement.getType(i) == 4)
			{
				Element e = (Element) childElement.getChild(i);

				if(e != null)
				{
					if(e.getName().equals("form"))
					{
						formList.addElement(XmlParsingUtil.parseFormXml(e, xmlProcessor));
					}
				}
			}
		}

		// create the list response
		ListBackendResponseEvent listResponse = new ListBackendResponseEvent(getType(), 1);

		listResponse.setList(formList);

		return listResponse;
	}

	// Function of BackendRequestResponseHandler.
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long formHolderTypeId, BaseDTO dto, int status, int errorCode, String errorMessage)
	{
		ListBackendResponseEvent response = null;

		// Only failed requests whose error code is a network error reach the cache; any other
		// failure returns the error event directly.
		if(status != 1)
		{
			// If Some error happened. Try cache.
			if(isNetworkError(errorCode))
			{
				Vector formList = null;
				
				try{
					// The cast keeps only the low 32 bits of the holder type id.
					formList = mC.getMobiCacheService().getMobiFormList((int)formHolderTypeId);
					// Created only after the read succeeds, so a throwing read leaves it null and
					// the error event is returned.
					response = new ListBackendResponseEvent(getType(), 1);
				}catch(Exception e)
				{
					return response == null ? (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage) : response;
				}
				
				try{
					response.setList(formList);
					response.setConnectionStatus(mC.getConnectionStatus());
					// Marked as from cache so consumers can tell it is not fresh server data.
					response.setFromCache(true);
				}catch(Exception e){}
			}
		}

		// If server error or cache error, return error event.
		return response == null ? (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage) : response;
	}

	// Function of BackendRequestResponseHandler.
	protected void updateCache(long formHolderTypeId, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		long formHolderType	=	0;

		if(dto != null && dto instanceof MobiFormDTO)
		{
			formHolderType	=	((MobiFormDTO)dto).getId();
		}

		// A request carrying a form with a positive id leaves the category caches untouched.
		if(formHolderType <= 0)
		{
			ListBackendResponseEvent listResponse = (ListBackendResponseEvent) responseEvent;

			Vector formList = listResponse.getList();

			Vector customerFormList = new Vector();
			Vector workOrderFormList = new Vector();
			Vector emailFormList = new Vector();
			Vector productFormList = new Vector();
			Vector equipmentFormList = new Vector();
			Vector salesOrderFormList = new Vector();
			Vector genericEntityFormList = new Vector();
			Vector emailFormSubmissionFormList = new Vector();
			Vector emailFormAttachmentFormList = new Vector();
			Vector eFaxFormList = new Vector();

			if(formList != null)
			{
				MobiFormDTO form = null;
				int formListSize = formList.size();

				for(int i = 0; i < formListSize; i++)
				{
					form = (MobiFormDTO) formList.elementAt(i);

					// Types 3 and 4 share the work-order list and 6 and 19 the equipment list,
					// e.g. a type 19 form lands in equipmentFormList; unlisted types are dropped.
					switch(form.getTypeId())
					{
						case 2:
							customerFormList.add(form);
							break;
						case 3:
						case 4:
							workOrderFormList.add(form);
							break;
						case 1:
							emailFormList.add(form);
							break;
						case 5:
							productFormList.add(form);
							break;
						case 7:
							salesOrderFormList.add(form);
							break;
						case 25:
							emailFormSubmissionFormList.add(form);
							break;
						case 14:
							eFaxFormList.add(form);
							break;
						case 6:
						case 19:
							equipmentFormList.add(form);
							break;
						case 18:
							genericEntityFormList.add(form);
							break;
						case 29:
							emailFormAttachmentFormList.add(form);
							break;
						default:
							break;
					}
				}
			}

			// Save to cache Cache.
			try
			{
				// These lists are written even when empty; each write's failure is ignored
				// independently so later caches still get written.
				mC.getMobiCacheService().setCustomerFormsCache(customerFormList);
			}catch(Exception ex)
			{
			}

			try
			{
				mC.getMobiCacheService().setWorkOrderFormsCache(workOrderFormList);
			}catch(Exception ex)
			{
			}

			// Save StandAlone form list
			if(emailFormList.size() > 0)
			{
				// Only a non-empty list is written, so an empty result does not overwrite what was
				// stored before.
				try
				{
					mC.getMobiCacheService().setStandAloneFormsCache(emailFormList);
				}catch(Exception ex)
				{
				}
			}

			try
			{
				mC.getMobiCacheService().setSalesOrderFormsCache(salesOrderFormList);
			}catch(Exception ex)
			{
			}

			try
			{
				mC.getMobiCacheService().setProductFormsCache(productFormList);
			}catch(Exception ex)
			{
			}

			try
			{
				mC.getMobiCacheService().setEquipmentFormsCache(equipmentFormList);
			}catch(Exception ex)
			{
			}

			try
			{
				mC.getMobiCacheService().setGenericEntityFormsCache(genericEntityFormList);
			}catch(Exception ex)
			{
			}

			// Save Sub form list.
			saveFormList(emailFormAttachmentFormList, 29);

			// Sub-form lists are stored under their form type id instead of a named cache.
			saveFormList(emailFormSubmissionFormList, 25);

			saveFormList(eFaxFormList, 14);
		}
	}

	/**
	 * Stores a sub-form list under the given form type. A failing write is ignored.
	 */
	private void saveFormList(Vector formList, int requestTypeId)
	{
		// The lists from updateCache are never null; the check only guards other callers.
		if(formList != null)
		{
			try
			{
				mC.getMobiCacheService().setMobiFormList(formList, requestTypeId);
			}catch(Exception ex)
			{
			}
		}
	}

	// Function of BackendRequestResponseHandler.
	protected int getType()
	{
		return 1153;
	}

	// Function of BackendRequestResponseHandler.
	protected String getRequestElementName()
	{
		return "formList";
	}

	// Function of BackendRequestResponseHandler.
	public String getChildElementName()
	{
		return "formList";
	}
}
