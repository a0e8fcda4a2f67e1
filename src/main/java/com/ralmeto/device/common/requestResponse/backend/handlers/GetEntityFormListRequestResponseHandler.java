/*
 * Lists the forms for a form holder type, either from the network or, when the DTO asks for it, by
 * assembling them from cached data. The request carries formHolderTypeId and, for a
 * MobiFormHolderTypeDTO, its referenceId, and each "form" child of the response is parsed by
 * XmlParsingUtil. getCacheResponse builds the cached view in two ways. Holder type 1 takes the
 * standalone global forms, and every other holder joins cached client-form links against the
 * global form list by form id. updateCache stores fresh successful lists per holder id, and failed
 * responses try the cached view before returning an error.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.MobiFormHolderTypeDTO;
import com.ralmeto.device.common.dto.billing.ClientMobiFormDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Lists the forms for a form holder type.
 */
public class GetEntityFormListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String URL_TAG = "/api/device/form/list.html";
	private static final String LOG_TAG = 
		GetEntityFormListRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long formHolderTypeId) 
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		String xmlStr = null;

		requestContext.setUrl(getUrl(URL_TAG));
		
		StringBuffer xmlBuffer = new StringBuffer();
		
		// referenceId is sent only for a MobiFormHolderTypeDTO. formHolderTypeId is always sent.
		if(dto != null && dto instanceof MobiFormHolderTypeDTO)
		{
			MobiFormHolderTypeDTO formHTD = (MobiFormHolderTypeDTO)dto;
			xmlBuffer.append("<referenceId>");
			xmlBuffer.append(formHTD.getReferenceId());
			xmlBuffer.append("</referenceId>");
		}
		
		// For example, a MobiFormHolderTypeDTO with reference 9 and holder type 6 gives
		// <referenceId>9</referenceId><formHolderTypeId>6</formHolderTypeId>.
		xmlBuffer.append("<formHolderTypeId>").append(formHolderTypeId).append("</formHolderTypeId>");	
		xmlStr = xmlBuffer.toString();
		return xmlStr;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		final BackendResponseEvent ev = new ListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return ev;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long formHolderTypeId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		
		Vector forms = new Vector();

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(formHolderTypeId, dto, 2,
					16, "childElement is null");
		}
		if (!childElement.getName().equals("formList")) {
			return getResponseFromCacheOrReturnError(formHolderTypeId, dto, 2,
					16, "name is not \"formList\"");
		}

		String name;

		int childCount = childElement.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// 4: element node
			if (childElement.getType(i) != 4) {
				continue;
			}

			Element formHolder = (Element) childElement.getChild(i);
			if (formHolder == null) {
				continue;
			}

			name = formHolder.getName();
			if (name.equals("form")) {
				forms.addElement(XmlParsingUtil.parseFormXml(formHolder, xmlProcessor));
			}
		}
		
		// The list is set even when it is empty. An empty Vector is still non-null, so updateCache
		// does not skip it for being null.
		ListBackendResponseEvent ev = new ListBackendResponseEvent(getType(), 1);
		ev.setList(forms);
				
		return ev;
	}
	
	@Override
	public MobiEvent processRequestAndResponse(long formHolderTypeId, BaseDTO dto) 
	{
		ListBackendResponseEvent ev = null;
		// When the DTO is flagged, getCacheResponse always returns a non-null event, even one with
		// a null list. So on this path the network is not contacted.
		if(dto != null && dto.isGetFromCache())
		{
			ev = getCacheResponse(formHolderTypeId, dto, 1);
			
			if(ev != null)
			{
				return ev;
			}
			else
			{
				return super.processRequestAndResponse(formHolderTypeId, dto);
			}
		}
		else
		{
			return super.processRequestAndResponse(formHolderTypeId, dto);
		}
	}

	/**
	 * Builds the form list from the cache. It returns null only when dtoFromNext is null or not
	 * flagged for cache reads. holderId is formHolderTypeId cast to int.
	 */
	protected ListBackendResponseEvent getCacheResponse(long formHolderTypeId, BaseDTO dtoFromNext, int result)
	{
		ListBackendResponseEvent ev = null;
		
		// The narrowing cast keeps the low 32 bits. Every holder comparison and cache key below
		// uses this int.
		int holderId = (int)formHolderTypeId;
		if(dtoFromNext != null && dtoFromNext.isGetFromCache())
		{
			Vector formList = null;
			try
			{
				// A refId of 0 or less means no reference filter, so every client link for the
				// holder passes.
				long refId = 0;
				
				if(dtoFromNext != null && dtoFromNext instanceof MobiFormHolderTypeDTO)
				{
					MobiFormHolderTypeDTO holderTypeDTO = (MobiFormHolderTypeDTO) dtoFromNext;
					
					if(holderTypeDTO != null)
					{
						refId = holderTypeDTO.getReferenceId();
					}
				}
				
				// The global form list is the only source of form content. Client links only
				// select and relabel entries from it.
				Vector nonHolderBasedFormList = mC.getMobiCacheService().getMobiFormList();
				
				// Holder type 1 ignores client links and refId. It returns only standalone forms,
				// calling setTypeId(1) on the objects the cache service returned.
				if(holderId == 1)
				{
					if(nonHolderBasedFormList != null)
					{
						Log.e("MobiDebug", "The formList found in getEntityFormList "+nonHolderBasedFormList.size());
						for(int i=0;i<nonHolderBasedFormList.size();i++)
						{
							MobiFormDTO mfDTO = (MobiFormDTO) nonHolderBasedFormList.get(i);
							if(mfDTO.isStandaloneFlag())
							{
								if(formList == null)
								{
									formList = new Vector();
								}
								
								mfDTO.setTypeId(1);
								formList.add(mfDTO);
							}
						}
					}
				}
				else
				{
					Vector clientFormList = mC.getMobiCacheService().getClientMobiFormList(holderId);
					
					// holder type 6 also lists the client forms of holder type 19
					if(holderId == 6)
					{
						Vector extraFormList = mC.getMobiCacheService().getClientMobiFormList(19);
						
						if(extraFormList != null && extraFormList.size() > 0)
						{
							if(clientFormList == null)
							{
								clientFormList = extraFormList;
							}
							else
							{
								clientFormList.addAll(extraFormList);
							}
						}
					}
					
					// Keyed by form id. If two global forms share an id, the later one replaces
					// the earlier one.
					Map map = new HashMap();
					
					if(nonHolderBasedFormList != null)
					{
						Log.e("MobiDebug", "The formList found in getEntityFormList "+nonHolderBasedFormList.size());
						for(int i=0;i<nonHolderBasedFormList.size();i++)
						{
							MobiFormDTO mfDTO = (MobiFormDTO) nonHolderBasedFormList.get(i);
							Log.e("MobiDebug", "Adding mobiForm to map "+mfDTO.getId());
							map.put(mfDTO.getId(), mfDTO);
						}
					}
					
					if(clientFormList != null)
					{
						Log.e("MobiDebug", "The clientMobiFormList found in getEntityFormList "+clientFormList.size() + " for holder Id "+holderId);
						for(int i=0;i<clientFormList.size();i++)
						{
							ClientMobiFormDTO cmfDTO = (ClientMobiFormDTO) clientFormList.get(i);
							if(cmfDTO != null)
							{
								Log.e("MobiDebug", "Finding mobiForm  "+cmfDTO.getMobiFormId() +" "+refId+" "+cmfDTO.getFormHolderRefId());
								// With refId 9, a link whose holder ref is 9 passes and one whose
								// holder ref is 4 is skipped. With refId 0, both pass.
								if(refId <= 0 || refId == cmfDTO.getFormHolderRefId())
								{
									if(map.containsKey(cmfDTO.getMobiFormId()))
									{
										Log.e("MobiDebug", "Adding mobiForm to list "+cmfDTO.getMobiFormId());
										MobiFormDTO nonHolderBasedMobiForm = (MobiFormDTO)map.get(cmfDTO.getMobiFormId());
										// The toJson/fromJson round trip gives each link its own
										// object. The same form can then appear once per link with
										// different type and reference ids, without changing the
										// shared map entry.
										MobiFormDTO mfDTO = new MobiFormDTO();
										mfDTO.fromJson(nonHolderBasedMobiForm.toJson());
										mfDTO.setTypeId(cmfDTO.getFormHolderTypeId());
										mfDTO.setTypeRefId(cmfDTO.getFormHolderRefId());
										
										if(formList == null)
										{
											formList = new Vector();
										}
										
										formList.add(mfDTO);
									}
									else
									{
										Log.e("MobiDebug", "mobiForm with id not found "+cmfDTO.getMobiFormId());
									}
								}
							}
						}
					}
				}
			}
			catch (Throwable t)
			{
				// Any failure, including a cast error from an unexpected list element, discards
				// the partial results. The event below is still built, with a null list.
				formList = null;
			}
			
			ev = new ListBackendResponseEvent(getType(), 1);
			ev.setList(formList);
			ev.setConnectionStatus(mC.getConnectionStatus());
		}
		
		return ev;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long formHolderTypeId, BaseDTO dto, int status, int errorCode,
			String errorMessage)
	{
		// For a DTO flagged for cache reads, the cached view replaces the error even when its list
		// is null. Otherwise the error event is returned.
		ListBackendResponseEvent ev = getCacheResponse(formHolderTypeId, dto, status);
		
		if(ev == null)
		{
			ev = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return ev;
	}
	
	@Override
	protected void updateCache(long formHolderTypeId, BaseDTO dto, BackendResponseEvent responseEvent) 
	{
		ListBackendResponseEvent ev = (ListBackendResponseEvent)responseEvent;
		int holderId = (int) formHolderTypeId;
		// Only a fresh, successful, non-null list is stored, keyed by formHolderTypeId cast to int.
		if(ev.getList() != null && !ev.isFromCache() && ev.getStatus() == 1)
		{
			try 
			{
				mC.getMobiCacheService().setMobiFormList(ev.getList(), holderId);
			}
			catch (Exception e) {
			}
		}
	}
	
	@Override
	public String getChildElementName() {
		// getResponseFromXml checks the response against the same "formList" literal.
		return "formList";
	}

	@Override
	protected String getRequestElementName() {
		return "formList";
	}

	@Override
	protected int getType() {
		return 1153;
	}

}
