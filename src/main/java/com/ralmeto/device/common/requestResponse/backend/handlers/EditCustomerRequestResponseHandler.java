/*
 * Sends an edited customer record (contact, company, status, prospect flag, address and default
 * filled forms) to the backend as an editCust request, with an offline path through the sync
 * queue. processRequestAndResponse queues the DTO and writes it to the cache whenever a customer
 * item for the same id is already pending, and it returns a status-1 event flagged as from cache
 * and sync. Otherwise the base handler sends the request with the XML body from buildSubRequest
 * and parses the reply in getResponseFromXml. When the call fails with a network error,
 * getResponseFromCacheOrReturnError queues the edit without any pending check and reports success
 * from the cache. It first gives an unsaved customer, with id 0, a temporary id.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableCustomerItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class EditCustomerRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = EditCustomerRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/customer/edit.html";
	
	public EditCustomerRequestResponseHandler()
	{
		
	}
	
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto)
	{
		MobiEvent event = null;

		if (dto != null)
		{
			CustomerDTO customerDTO = (CustomerDTO) dto;
			
			long customerId = customerDTO.getCustomerId();
			
			// A non-null pending item for this customer means the edit is queued behind it rather
			// than sent now.
			try 
			{				
				// 3 = customer sync item type
				if (mC.getMobiSyncService().getSyncableItem(customerId, 3) != null)
				{
					SyncableCustomerItem sCust = new SyncableCustomerItem();
					sCust.setSyncableObjId(customerDTO.getCustomerId());
					sCust.setCustomerDTO(customerDTO);				
					mC.getMobiSyncService().addSyncableItem(sCust);
					// The cache receives the edited DTO itself right away. If addSyncableItem or
					// this write throws, the outer catch still sends the request to the backend,
					// even when the item was already queued.
					mC.getMobiCacheService().setCustomer(customerDTO);				
					// Status 1 with both flags set reports success from the local copy; the
					// returned customer is the caller's own DTO.
					CustomerBackendResponseEvent customerBackendResponseEvent = new CustomerBackendResponseEvent(1);
					customerBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
					customerBackendResponseEvent.setCustomer(customerDTO);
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
		CustomerDTO customerDTO = (CustomerDTO) dto;
		// customerId, contactId and sType are appended without xmlEncodeString, while the
		// free-text contact and company fields are encoded. getContact() is dereferenced for every
		// contact field, so it must be non-null.
		requestCommand.append("<").append("customerId").append(">")
		.append(customerDTO.getCustomerId())
		.append("</").append("customerId").append(">");
		
		requestCommand.append("<").append("contactId").append(">")
		.append(customerDTO.getContact().getContactId())
		.append("</").append("contactId").append(">");
		
		requestCommand.append("<").append("fName").append(">")
			.append(xmlEncodeString(customerDTO.getContact().getFirstName()))
			.append("</").append("fName").append(">");
		
		requestCommand.append("<").append("lName").append(">")
			.append(xmlEncodeString(customerDTO.getContact().getLastName()))
			.append("</").append("lName").append(">");
		
		requestCommand.append("<").append("phone").append(">")
			.append(xmlEncodeString(customerDTO.getContact().getPhoneNumber()))
			.append("</").append("phone").append(">");
		
		requestCommand.append("<").append("altPhone").append(">")
			.append(xmlEncodeString(customerDTO.getContact().getAltPhoneNumber()))
			.append("</").append("altPhone").append(">");
		
		requestCommand.append("<").append("email").append(">")
			.append(xmlEncodeString(customerDTO.getContact().getEmail()))
			.append("</").append("email").append(">");
		
		requestCommand.append("<").append("cName").append(">")
			.append(xmlEncodeString(customerDTO.getCompanyName()))
			.append("</").append("cName").append(">");
		
		requestCommand.append("<").append("sType").append(">")
			.append(customerDTO.getCustomerStatusTypeId())
			.append("</").append("sType").append(">");
		
		// The prospect flag travels as Y or N; for example, isProspect() true gives
		// <isProspect>Y</isProspect>.
		requestCommand.append("<").append("isProspect").append(">")
			.append(xmlEncodeString(customerDTO.isProspect() ? "Y" : "N"))
			.append("</").append("isProspect").append(">");
		
		AddressDTO addressDTO = customerDTO.getAddress();
		// Without an address no loc element is sent at all. Each attribute is followed by a space,
		// so attributes end up separated by two spaces, which XML accepts.
		if (addressDTO != null)
		{
			requestCommand.append("<loc");
			
			requestCommand.append(" id=\"");
			requestCommand.append(addressDTO.getAddressId());
			requestCommand.append("\" ");
	        
			requestCommand.append(" add1=\"");
			requestCommand.append(xmlEncodeString(addressDTO.getAddress1()));
			requestCommand.append("\" ");
			
	        requestCommand.append(" add2=\"");
			requestCommand.append(xmlEncodeString(addressDTO.getAddress2()));
			requestCommand.append("\" ");
			
	        requestCommand.append(" city=\"");
			requestCommand.append(xmlEncodeString(addressDTO.getCity()));
			requestCommand.append("\" ");
	        
			requestCommand.append(" st=\"");
			requestCommand.append(xmlEncodeString(addressDTO.getState()));
			requestCommand.append("\" ");
	        
			requestCommand.append(" zip=\"");
			requestCommand.append(xmlEncodeString(addressDTO.getZipCode()));
			requestCommand.append("\" ");
	        
			requestCommand.append(" cnId=\"");
			requestCommand.append(addressDTO.getCountryId());
			requestCommand.append("\" ");
	        
			requestCommand.append(" nm=\"");
			requestCommand.append(xmlEncodeString(addressDTO.getName()));
			requestCommand.append("\" ");
			
			requestCommand.append(" lt=\"");
			// Coordinates are turned into text by string concatenation and sent unencoded.
			requestCommand.append(""+addressDTO.getLatitude());
			requestCommand.append("\" ");
			
			requestCommand.append(" ln=\"");
			requestCommand.append(""+addressDTO.getLongitude());
			requestCommand.append("\" ");
			
			requestCommand.append("/>");
		} 
		
		// Each default filled form becomes one DefaultFilledForm element holding its three ids and
		// one empty field element per updated name/value pair. A form whose updated-field list is
		// null is sent with its ids only.
		if (customerDTO.getDefaultFilledFormList() != null && customerDTO.getDefaultFilledFormList().size() > 0)
		{
			for (int index = 0; index < customerDTO.getDefaultFilledFormList().size(); index++)
			{
				// Append each default filled form with its updated fields
				FilledFormDTO filledFormDTO = (FilledFormDTO)customerDTO.getDefaultFilledFormList().get(index);
				requestCommand.append("<DefaultFilledForm>"); 
					requestCommand.append("<filledFormId>");
					requestCommand.append(filledFormDTO.getFilledFormId());
					requestCommand.append("</filledFormId>");
					requestCommand.append("<formHolderTypeId>");
					requestCommand.append(filledFormDTO.getFormHolderType());
					requestCommand.append("</formHolderTypeId>");
					requestCommand.append("<formId>");
					requestCommand.append(filledFormDTO.getFormId());
					requestCommand.append("</formId>");						
					if (filledFormDTO.getUpdatedFieldList() != null)
					{
						for (int fieldIndex = 0; fieldIndex < filledFormDTO.getUpdatedFieldList().size(); fieldIndex++)
						{
							NameValueDTO nameValueDTO = (NameValueDTO) filledFormDTO.getUpdatedFieldList().elementAt(fieldIndex);
							// Names and values go inside double-quoted attributes, so they are
							// encoded.
							requestCommand.append("<field name=\"");
							requestCommand.append(xmlEncodeString(nameValueDTO.getName()));
							requestCommand.append("\" value=\"");
							requestCommand.append(xmlEncodeString(nameValueDTO.getValue()));
							requestCommand.append("\"/>");
						}
					}
					requestCommand.append("</DefaultFilledForm>");				}
				
		}
			
		// The URL is set on requestContext as a side effect; only the body is returned.
		requestContext.setUrl(getUrl(URL_PATH));
		return  requestCommand.toString();
		
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		// getResponseFromCacheOrReturnError casts this result to CustomerBackendResponseEvent, so
		// the concrete type matters.
		CustomerBackendResponseEvent billingCodeTypeResponse = new CustomerBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
		return billingCodeTypeResponse;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector customerList = new Vector();
		CustomerDTO customerDTO = null;
		// A missing or wrongly named element gives status 2 with error code 16. Otherwise the
		// parsed customer is returned with status 1 and this handler's type.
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
		
		// Non-network failures, and status 1, skip straight to the error event at the end.
		if (status != 1)
		{
			if (isNetworkError(errorCode))
			{
				// Unlike the credit edit, a network error here always queues the edit; no pending
				// item is required.
				SyncableCustomerItem sCust = new SyncableCustomerItem();
				CustomerDTO customerDTO = (CustomerDTO)dto;
				// New customers get a temporary id derived from their hash code
				if (customerDTO.getCustomerId() == 0)
				{
					// The temporary id counts down from Long.MAX_VALUE: a hash code of 12345 gives
					// 9223372036854763462. It is set on dto itself, so the caller's DTO keeps
					// it.
					customerDTO.setCustomerId(Long.MAX_VALUE - customerDTO.getHashCodeForId());						
				}
				// The sync item is keyed by the possibly temporary id. A later edit using the same
				// DTO therefore finds it through getSyncableItem in processRequestAndResponse.
				sCust.setSyncableObjId(customerDTO.getCustomerId());
				sCust.setCustomerDTO(customerDTO);
				sCust.setCreatedTime(System.currentTimeMillis());
				// Error code 31 queues the item with no attempt counted and the failed flag
				// cleared. Every other network error counts as one failed attempt with the flag
				// set, and both paths record the failure time.
				if (errorCode != 31)
				{
					sCust.setAttemptCount(1);
					sCust.setFailedToUpdate(System.currentTimeMillis());
					sCust.setFailedToSyncFlag(1);
				}
				else
				{
					sCust.setAttemptCount(0);
					sCust.setFailedToUpdate(System.currentTimeMillis());
					sCust.setFailedToSyncFlag(0);
				}
				try 
				{			
					mC.getMobiSyncService().addSyncableItem(sCust);
					
					mC.getMobiCacheService().setCustomer(customerDTO);
					
					customerBackendResponseEvent = new CustomerBackendResponseEvent(1);
					
					// Exceptions while filling in the event are swallowed, so a status-1 event is
					// returned even if some fields were not set.
					try{
						customerBackendResponseEvent.setCustomer(customerDTO);
						customerBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
						customerBackendResponseEvent.setFromSync(true);
						customerBackendResponseEvent.setFromCache(true);
					}catch (Exception e)
					{
						
					}
				}
				catch (Exception e)
				{
					// Reached when queueing or the cache write throws before the event exists, in
					// which case the caller sees the original error.
					if (customerBackendResponseEvent == null)
					{
						customerBackendResponseEvent = (CustomerBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
						
						
					}
				}
			}
		}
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
		return "editCust";
	}

	@Override
	protected int getType() {
		// Type number stamped on error events and parsed replies; the queued success events are
		// built from a status alone and do not get it here.
		return 1616;
	}
	
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		
		super.postProcessing(id, dto, responseEvent);
	}

}
