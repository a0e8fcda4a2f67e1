/*
 * Loads one filled form, checking local state before the network. processRequestAndResponse first
 * returns a copy still pending in the sync service, or an error event while that form's offline
 * changes are syncing or while its customer ref already maps to a server id; otherwise it hands
 * off to BackendRequestResponseHandler. The overrides supply that flow's parts: buildSubRequest
 * sets the URL and body, getResponseFromXml parses a "filledForm" element,
 * getResponseFromCacheOrReturnError falls back to a cached or empty form, and updateCache stores
 * fresh successes. Holder type 1 skips every sync and cache step.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableFilledFormItem;
import com.ralmeto.device.common.sync.SyncableItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFilledFormRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = GetFilledFormRequestResponseHandler.class.getName();

	/**
	 * Set at construction; the network-call log in getResponseFromXml reports time elapsed since
	 * then.
	 */
	private long	startTime;
	
	public GetFilledFormRequestResponseHandler()
	{
		startTime	=	System.currentTimeMillis();
	}
	
	// Function of BackendRequestResponseHandler.
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long formId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The URL path uses formId. The body below carries the DTO's holder type, form id
		// and refId.
		requestContext.setUrl(getUrl("/api/device/form/" + formId + "/filledForm.html"));

		StringBuffer subRequest = new StringBuffer();

		// The cast assumes the caller always passes a FilledFormDTO.
		FilledFormDTO filledForm = (FilledFormDTO)dto;

		subRequest.append("<formHolderTypeId>").append(filledForm.getFormHolderType()).append("</formHolderTypeId>");
		subRequest.append("<formId>").append(filledForm.getFormId()).append("</formId>");
		subRequest.append("<refId>").append(filledForm.getRefId()).append("</refId>");

		return subRequest.toString();
	}

	// Function of BackendRequestResponseHandler.
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		return new FilledFormBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	public MobiEvent processRequestAndResponse(long formId, BaseDTO dto)
	{
		FilledFormDTO filledForm = (FilledFormDTO)dto;

		if(filledForm != null)
		{
			// Stays 0 for holder type 1, which skips all the checks below and goes straight to the
			// server.
			long syncItemId = 0;

			if(filledForm.getFormHolderType() != 1)
			{
				// Prefers the server filled-form id; only a form without one (id 0 or less) is
				// looked up by its sync id.
				if(filledForm.getFilledFormId() > 0)
				{
					syncItemId = filledForm.getFilledFormId();
				}else
				{
					syncItemId = filledForm.getSyncId();
				}
			}

			if(syncItemId > 0)
			{
				// First check if it is pending in the sync service
				try
				{
					// Any exception here, including a failed cast of a non-filled-form item, is
					// swallowed so the remaining checks still run.
					SyncableItem syncableItem = mC.getMobiSyncService().getSyncableItem(syncItemId, 1);

					if(syncableItem != null)
					{
						FilledFormBackendResponseEvent response = new FilledFormBackendResponseEvent(1, false);

						SyncableFilledFormItem OfflineFilledForm = (SyncableFilledFormItem)syncableItem;

						response.setFilledForm(OfflineFilledForm.getFilledFormDTO());
						response.setFromCache(true);
						// Marked as from cache and sync, so updateCache does not write this
						// pending copy back.
						response.setFromSync(true);

						return response;
					}
				}catch(Exception ex)
				{
				}

				// Check whether offline changes for this filled form are still being synced
				String filledFormOfflineChangesKey = syncItemId + "_3";

				// The key is the item id plus "_3", e.g. 42 gives "42_3"; a match yields status 2
				// with error code 26.
				if(mC.getMobiCacheService().ifInSyncProcess(filledFormOfflineChangesKey))
				{
					FilledFormBackendResponseEvent response	=	new FilledFormBackendResponseEvent(2, false);
					response.setErrorCode(26);
					response.setFromCache(false);
					response.setFromSync(false);
					response.setConnectionStatus(mC.getConnectionStatus());

					return response;
				}

				// If the filled form belongs to an offline created customer that
				// already has a real id on the server, return an error.
				if(filledForm.getFormHolderType() == 2)
				{
					long customerSyncId = filledForm.getRefId();

					// Only refIds above this threshold are checked; if the cache maps one to a
					// real customer id above 0, the call ends with error code 27.
					if(customerSyncId > 9223372034707292160L && mC.getMobiCacheService().getRealCustomerId(customerSyncId) > 0)
					{
						FilledFormBackendResponseEvent response	=	new FilledFormBackendResponseEvent(2, false);
						response.setErrorCode(27);
						response.setFromCache(false);
						response.setFromSync(false);
						response.setConnectionStatus(mC.getConnectionStatus());

						return response;
					}
				}
			}
		}

		// Update server and cache as usual.
		return super.processRequestAndResponse(formId, dto);

	}

	// Function of BackendRequestResponseHandler.
	protected BackendResponseEvent getResponseFromXml(long formId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		// Measured from constructor time, so it includes everything that ran before the response
		// arrived.
		Log.e("MOBITRACK", "Time took for getFilledForm() network call" + (System.currentTimeMillis() - startTime));

		FilledFormDTO filledFormData = null;

		Vector response = new Vector();

		// A missing or misnamed element is treated as a format error (status 2, code 16) and
		// routed to the cache fallback.
		if(childElement == null)
		{
			return getResponseFromCacheOrReturnError(formId, dto, 2, 16, "childElement is null");
		}

		// Checking For valid element
		String strField = childElement.getName();

		if(!strField.equals("filledForm"))
		{
			return getResponseFromCacheOrReturnError(formId, dto, 2, 16, "name is not \"filledForm\"");
		}

		// Ok so this is a valid reply as it is in proper format. Hence we can
		// parse the elements.
		long	testStart		=	System.currentTimeMillis();
		filledFormData = XmlParsingUtil.parseFilledFormXml(childElement, xmlProcessor);
		Log.e("MOBITRACK", "Time took for getFilledForm() parsing " + (System.currentTimeMillis() - testStart));
		// Status 1 and not from cache, so updateCache will store this parsed form.
		FilledFormBackendResponseEvent filledFormResponse = new FilledFormBackendResponseEvent(1, false);
		filledFormResponse.setFilledForm(filledFormData);

		return filledFormResponse;
	}

	// Function of BackendRequestResponseHandler.
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long formId, BaseDTO dto, int status, int errorCode, String errorMessage)
	{
		FilledFormDTO filledFormDTO = (FilledFormDTO)dto;

		FilledFormDTO cachedFilledForm = null;
		
		FilledFormBackendResponseEvent response = null;
		
		// Holder type 1 never reads the cache; it can still get an empty form from the form
		// definition below.
		if(filledFormDTO.getFormHolderType() != 1)
		{
			// Try to get filled form from cache.
			try
			{
				// Looked up by filled-form id, refId, form id and holder type; an exception leaves
				// the result null.
				cachedFilledForm = mC.getMobiCacheService().getFilledForm(filledFormDTO.getFilledFormId(), filledFormDTO.getRefId(), filledFormDTO.getFormId(), filledFormDTO.getFormHolderType());
			}catch(Exception e)
			{
			}
		}

		if(cachedFilledForm != null)
		{
			response = new FilledFormBackendResponseEvent(1);
			response.setFilledForm(cachedFilledForm);
		}else
		{
			// get empty filled form from form
			MobiFormDTO form	=	null;

			try
			{
				form	=	mC.getMobiCacheService().getMobiForm(filledFormDTO.getFormId());
			}catch(Exception e)
			{
			}

			// With no cached copy, an empty filled form is built from the cached form definition
			// when the holder allows it.
			if(form != null)
			{
				boolean canCreateEmptyFilledForm	=	false;

				if(filledFormDTO.getFormHolderType() == 2)
				{
					CustomerDTO customer	=	null;

					try
					{
						customer	=	mC.getMobiCacheService().getCustomer(filledFormDTO.getRefId());
					}catch(Exception e)
					{
					}

					// A customer holder qualifies only if the customer is cached and either is new
					// or has this form flagged as empty.
					if(customer != null && (customer.isEmptyFilledForm(filledFormDTO.getFormId()) || customer.isNewCustomer()))
					{
						canCreateEmptyFilledForm	=	true;						
					}
				}else if(filledFormDTO.getFormHolderType() == 3)
				{
					try
					{
						mC.getMobiCacheService().getWorkOrder(filledFormDTO.getRefId());
					}catch(Exception e)
					{
					}

					// Holder type 3 is permitted even if the work-order lookup throws; any other
					// type is always permitted.
					canCreateEmptyFilledForm	=	true;						
				}else
				{
					canCreateEmptyFilledForm	=	true;						
				}

				if(canCreateEmptyFilledForm)
				{
					FilledFormDTO filledFormDto	=	form.getEmptyFilledFormDTO();
					
					// A form with no empty template falls back to the error event with the
					// caller's status and code.
					if(filledFormDto == null)
					{
						response = (FilledFormBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
					}else
					{
						response = new FilledFormBackendResponseEvent(1);
						response.setFilledForm(filledFormDto);
					}
				}else
				{
					response = (FilledFormBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
				}
			}else
			{
				response = (FilledFormBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
			}
		}

		return response;
	}

	// Function of BackendRequestResponseHandler.
	protected void updateCache(long formId, BaseDTO dto, BackendResponseEvent response)
	{
		// Only status 1 responses that came from the server are stored.
		if(response.getStatus() == 1 && !response.isFromCache())
		{
			FilledFormBackendResponseEvent responseEvent = (FilledFormBackendResponseEvent) response;

			FilledFormDTO filledFormDTO	=	(FilledFormDTO)dto;

			if(filledFormDTO.getFormHolderType() != 1)
			{
				FilledFormDTO filledForm = responseEvent.getFilledForm();

				// Update filled form with the data from input data.
				filledForm.setFormHolderType(filledFormDTO.getFormHolderType());
				// Copies the request's holder type and refId onto the parsed form so the cached
				// copy carries the same keys the fallback lookup uses.
				filledForm.setRefId(filledFormDTO.getRefId());

				try{
					long	testStart	=	System.currentTimeMillis();
					mC.getMobiCacheService().setFilledForm(filledForm);
					Log.e("MOBITRACK", "Time took for getFilledForm() caching " + (System.currentTimeMillis() - testStart));
				}catch(Exception e)
				{
				}
			}
		}
	}

	// Function of BackendRequestResponseHandler.
	protected int getType()
	{
		// Type tag passed to the error events that getResponseEvent builds.
		return 1620;
	}

	// Function of BackendRequestResponseHandler.
	protected String getRequestElementName()
	{
		return "filledForm";
	}

	// Function of BackendRequestResponseHandler.
	public String getChildElementName()
	{
		return "filledForm";
	}
}
