/*
 * Sends a customer's credit edit (a balance payment and a new credit limit) to the backend as an
 * editCustCredit request, or queues it for sync and answers from the local cache.
 * processRequestAndResponse checks the sync service first. When a credit-update item for the
 * customer is already pending, the new update is queued too, the cached customer is adjusted, and
 * a status-1 event flagged as from cache and sync is returned without a network call. Otherwise
 * the base handler runs the request through the hooks overridden here: buildSubRequest for the
 * body, getResponseFromXml for the reply and getResponseFromCacheOrReturnError for a failed call.
 * A network failure repeats the queue-behind-pending step. A successful live reply is written to
 * the cache by updateCache unless the client settings turn customer caching off.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableCustomerCreditUpdate;

import java.util.Vector;

import org.kxml.kdom.Element;

public class EditCustomerCreditRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = EditCustomerCreditRequestResponseHandler.class.getName();
	/**
	 * Relative path passed to getUrl in buildSubRequest to form the request URL.
	 */
	private static final String URL_PATH = "/api/device/customer/credit/edit.html";
	
	public EditCustomerCreditRequestResponseHandler()
	{
		
	}
	
	/**
	 * A null input goes straight to the base handler. Any exception while checking or adding to the
	 * sync queue also falls back to a normal backend request.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto)
	{
		MobiEvent event = null;

		if (dto != null)
		{
			CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDTO = (CustomerCreditBalanceUpdateDTO)dto;
			
			long customerId = customerCreditBalanceUpdateDTO.getCustomerId();
			
			// A non-null item means an earlier credit update for this customer is still queued, so
			// this one is queued as well rather than sent now.
			try 
			{				
				// 8 = customer credit update sync item type
				if (mC.getMobiSyncService().getSyncableItem(customerId, 8) != null)
				{
					// The queued item is keyed by customerId and carries the full DTO with its
					// balancePayment and maxCreditAvailable.
					SyncableCustomerCreditUpdate sCust = new SyncableCustomerCreditUpdate();
					sCust.setSyncableObjId(customerId);
					sCust.setCustomerCreditUpdateDTO(customerCreditBalanceUpdateDTO);
					mC.getMobiSyncService().addSyncableItem(sCust);
					CustomerDTO existingCustomerDTO = null;
					try
					{
					existingCustomerDTO = mC.getMobiCacheService().getCustomer(customerId);
					if (existingCustomerDTO != null)
					{
						// The limit is replaced outright and the balance is reduced by the
						// payment. For example, a cached balance of 500 with a balancePayment of
						// 120 becomes 380.
						existingCustomerDTO.setMaxCreditLimit(customerCreditBalanceUpdateDTO.getMaxCreditAvailable());
						existingCustomerDTO.setCreditBalance(existingCustomerDTO.getCreditBalance() - customerCreditBalanceUpdateDTO.getBalancePayment() );
					}
					
					mC.getMobiCacheService().setCustomer(existingCustomerDTO);				
					}
					catch (Exception e)
					{
						// The update is already queued, so a failing cache read or write is ignored.
					}
					// Status 1 with both flags set reports success from the local copy, so
					// updateCache skips writing it again. Its customer is null when the cache had
					// no entry or the cache call threw.
					CustomerBackendResponseEvent customerBackendResponseEvent = new CustomerBackendResponseEvent(1);
					customerBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
					customerBackendResponseEvent.setCustomer(existingCustomerDTO);
					customerBackendResponseEvent.setFromCache(true);
					customerBackendResponseEvent.setFromSync(true);
					event = customerBackendResponseEvent;
				}
				else
				{			
					event = super.processRequestAndResponse(id, dto);		
				}
			}
			catch (Exception e)
			{			
				event = super.processRequestAndResponse(id, dto);		
			}
		}
		else if (event == null)
		{
			event = super.processRequestAndResponse(id, dto);		
		}
		return event;
	}
	
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		StringBuffer requestCommand = new StringBuffer();
		CustomerCreditBalanceUpdateDTO cCBalUpdateDTO = (CustomerCreditBalanceUpdateDTO) dto;
			// Values are written in the order customerId, balancePayment, maxCreditAvailable,
			// without xmlEncodeString.
			requestCommand.append("<").append("customerId").append(">")
			.append(cCBalUpdateDTO.getCustomerId())
			.append("</").append("customerId").append(">");
			
			requestCommand.append("<").append("balancePayment").append(">")
			.append(cCBalUpdateDTO.getBalancePayment())
			.append("</").append("balancePayment").append(">");
			
			requestCommand.append("<").append("maxCreditAvailable").append(">")
			.append(cCBalUpdateDTO.getMaxCreditAvailable())
			.append("</").append("maxCreditAvailable").append(">");
			
		// The URL is set on the shared requestContext as a side effect; the returned string is
		// only the body.
		requestContext.setUrl(getUrl(URL_PATH));
		
		return  requestCommand.toString();
		
		
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		// getResponseFromCacheOrReturnError casts the result back to CustomerBackendResponseEvent,
		// so this must keep returning that concrete type.
		CustomerBackendResponseEvent billingCodeTypeResponse = new CustomerBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
		return billingCodeTypeResponse;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector customerList = new Vector();
		CustomerDTO customerDTO = null;
		// A missing or misnamed element yields status 2 with error code 16 and a message naming
		// the problem, instead of throwing.
		if(childElement == null)
		{
			return new CustomerBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		else if(!childElement.getName().equals("customer"))
		{			
			return new CustomerBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"", false);	
		}
		else
		{
			// The parsed customer travels in a status-1 event that is not flagged as from cache,
			// so updateCache will store it.
			customerDTO = XmlParsingUtil.parseCustomerXml(xmlProcessor, childElement);
			CustomerBackendResponseEvent custFetchResponse = new CustomerBackendResponseEvent(1);
			custFetchResponse.setType(getType());
			custFetchResponse.setCustomer(customerDTO);
			return custFetchResponse;
		}
		
	}


	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) 
	{
		CustomerBackendResponseEvent customerBackendResponseEvent = null;
		
		// Only a non-1 status with a network error code can be answered from the queue; any other
		// outcome goes straight to the error event at the end.
		if (status != 1)
		{
			if (isNetworkError(errorCode))
			{
				customerBackendResponseEvent = null;
				CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDTO = (CustomerCreditBalanceUpdateDTO)dto;
				
				long customerId = customerCreditBalanceUpdateDTO.getCustomerId();
				
				try 
				{				
					// As in processRequestAndResponse, the update is queued only when a credit
					// item for this customer is already pending. Otherwise
					// customerBackendResponseEvent stays null and the error event is returned.
					if (mC.getMobiSyncService().getSyncableItem(customerId, 8) != null)
					{
						SyncableCustomerCreditUpdate sCust = new SyncableCustomerCreditUpdate();
						sCust.setSyncableObjId(customerId);
						sCust.setCustomerCreditUpdateDTO(customerCreditBalanceUpdateDTO);
						mC.getMobiSyncService().addSyncableItem(sCust);
						
						CustomerDTO existingCustomerDTO = mC.getMobiCacheService().getCustomer(customerId);
						if (existingCustomerDTO != null)
						{
							existingCustomerDTO.setMaxCreditLimit(customerCreditBalanceUpdateDTO.getMaxCreditAvailable());
							existingCustomerDTO.setCreditBalance(existingCustomerDTO.getCreditBalance() - customerCreditBalanceUpdateDTO.getBalancePayment() );
						}
						
							mC.getMobiCacheService().setCustomer(existingCustomerDTO);	
						
						customerBackendResponseEvent = new CustomerBackendResponseEvent(1);
						customerBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
						customerBackendResponseEvent.setCustomer(existingCustomerDTO);
						customerBackendResponseEvent.setFromCache(true);
						customerBackendResponseEvent.setFromSync(true);
					}
				}
				catch (Exception e)
				{
					// An event already built before the exception is kept; only a null one is
					// replaced by the error event.
					if (customerBackendResponseEvent == null)
					{
						customerBackendResponseEvent = (CustomerBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
					}
				}
			}
		}
		// With status 1 this also builds a status-1 event through getResponseEvent.
		if (customerBackendResponseEvent == null)
		{
			customerBackendResponseEvent = (CustomerBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return customerBackendResponseEvent;
	}

	@Override
	public String getChildElementName() {
		return "customer";
	}

	@Override
	protected String getRequestElementName() {
		return "editCustCredit";
	}

	@Override
	protected int getType() {
		// Type number stamped on events from getResponseEvent and getResponseFromXml. The queued
		// events are built from a status alone and never have it set here.
		return 1657;
	}
	
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		super.postProcessing(id, dto, responseEvent);
	}
	
	@Override 
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		// Only successful live replies are cached here; events flagged as from cache already wrote
		// the customer before they were returned.
		if ((responseEvent != null) && (responseEvent.getStatus() == 1))
		{
			CustomerBackendResponseEvent customerBackendResponseEvent = (CustomerBackendResponseEvent)responseEvent;
			if (!customerBackendResponseEvent.isFromCache())
			{
				ClientSettingsDTO clientSettingsDTO = mC.getClientSettingsDTO();
				if (clientSettingsDTO == null || clientSettingsDTO.isCacheCustomer()) // Without client settings the customer is cached as well
				{
					try 
					{
						// A failing cache write is ignored and does not alter responseEvent.
						mC.getMobiCacheService().setCustomer(customerBackendResponseEvent.getCustomer());
					}
					catch (Exception e)
					{
						
					}
				}
			}
		}
	}

}
