/*
 * Sends a new customer to the backend and turns the reply, or a network failure, into a customer
 * response event. buildSubRequest writes contact fields, an optional signup client id, an optional
 * address element and any default filled forms. It also records the address country in persistence
 * and settings, and picks a public or a normal URL. getResponseFromXml parses a returned
 * "customer" element. getResponseFromCacheOrReturnError queues non-signup customers for later sync
 * under a temporary id when the error is a network error. It reads the isSignup flag that
 * buildSubRequest sets, so both must run on the same instance in that order.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableCustomerItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddCustomerRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddCustomerRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/customer/add.html";
	
	/**
	 * Set only in buildSubRequest and read only in getResponseFromCacheOrReturnError, where it
	 * keeps signup requests out of the offline queue; nothing in this class clears it.
	 */
	private boolean isSignup = false;

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer records = new StringBuffer();
		CustomerDTO customerDTO = (CustomerDTO)dto;	            
	    // Text fields are XML-encoded. The prospect flag becomes "Y" or "N", and the status type
	    // id is written as a number.
	    records.append("<fName>")
			   .append(xmlEncodeString(customerDTO.getContact().getFirstName()))
	           .append("</fName>")
	         	
	           .append("<lName>")
	           .append(xmlEncodeString(customerDTO.getContact().getLastName()))
	           .append("</lName>")
	         
	           .append("<phone>")
	           .append(xmlEncodeString(customerDTO.getContact().getPhoneNumber()))
	           .append("</phone>")
	         
	           .append("<altPhone>")
	           .append(xmlEncodeString(customerDTO.getContact().getAltPhoneNumber()))
	           .append("</altPhone>")
	         
	           .append("<email>")
	           .append(xmlEncodeString(customerDTO.getContact().getEmail()))
	           .append("</email>")
	         
	           .append("<cName>")
	         	.append(xmlEncodeString(customerDTO.getCompanyName()))
	         	.append("</cName>")
	         
	           .append("<isProspect>")
	           .append(xmlEncodeString(customerDTO.isProspect() ? "Y" : "N"))
	           .append("</isProspect>")
	         
	           .append("<sType>")
	           .append(customerDTO.getCustomerStatusTypeId())
	           .append("</sType>");
	    
	    //Signup
	    if (customerDTO.isSignup() && customerDTO.getSignupClientId() > 0) {
    		 // A client id is sent only when the signup flag is set and the id is positive. A
    		 // signup with id 0 still uses the public URL below, but isSignup stays as it was.
    		 records.append("<clientId>").append(customerDTO.getSignupClientId()).append("</clientId>");
    		 isSignup = true;
    	}
	    // The address becomes one self-closing "loc" element whose values are all attributes. With
	    // a null address no "loc" element is written and the country settings are left untouched.
	    AddressDTO address = customerDTO.getAddress();	    
	    if (address != null) {			
			records.append("<loc");
			records.append(" add1=\"").append(xmlEncodeString(address.getAddress1())).append("\" ")
				   .append(" add2=\"").append(xmlEncodeString(address.getAddress2())).append("\" ")
				   .append(" city=\"").append(xmlEncodeString(address.getCity())).append("\" ")
				   .append(" st=\"").append(xmlEncodeString(address.getState())).append("\" ")
				   .append(" zip=\"").append(xmlEncodeString(address.getZipCode())).append("\" ");
			// The country id is saved and pushed into the settings while the request is being
			// built, before any reply is known. This happens even if the send later fails.
			mC.getPersistenceService().persistData("LAST_COUNTRY_ID", "" + address.getCountryId());
			SettingsDTO settings = this.mC.getSettings().getSettingsDTO();	    		
			settings.setLastCountryId(address.getCountryId());
			settings.setNetworkMode(mC.getNetworkMode());
			mC.setSettings(settings);

			// Country id and coordinates are written unencoded, and currentLoc maps to "Y" or "N".
			// Each attribute is followed by a space, so the attributes never run together.
			records.append(" cnId=\"").append(address.getCountryId()).append("\" ")
				   .append(" nm=\"").append(xmlEncodeString(address.getName())).append("\" ")
				   .append(" currentLoc=\"").append(address.isCurrentLocation() ? "Y" : "N").append("\" ")
				   .append(" lt=\"").append(address.getLatitude()+"").append("\" ")
				   .append(" ln=\"").append(address.getLongitude()+"").append("\" ")
				   .append("/>");					
	    }   
	    
	   // Each default filled form becomes a DefaultFilledForm element carrying its ids and one
	   // "field" element per updated name/value pair. A form whose updated field list is null gets
	   // its ids only.
	   if (customerDTO.getDefaultFilledFormList() != null && customerDTO.getDefaultFilledFormList().size() >0 ){
			 for (int defIndex = 0; defIndex < customerDTO.getDefaultFilledFormList().size();defIndex++){
		   		 FilledFormDTO filledFormDTO = (FilledFormDTO)customerDTO.getDefaultFilledFormList().get(defIndex);		   		 
		   		 records.append("<DefaultFilledForm>");	   		  
		   		 records.append("<filledFormId>").append(filledFormDTO.getFilledFormId()).append("</filledFormId>")
		   		 		.append("<formHolderTypeId>").append(filledFormDTO.getFormHolderType()).append("</formHolderTypeId>")
		   		 		.append("<formId>").append(filledFormDTO.getFormId()).append("</formId>");
		   		  
		   		 if (filledFormDTO.getUpdatedFieldList() != null ) {
		   			for (int index = 0; index < filledFormDTO.getUpdatedFieldList().size();index++){
		   				 NameValueDTO keyDTO = (NameValueDTO)filledFormDTO.getUpdatedFieldList().elementAt(index); 		   			 
		   				 records.append("<field name=\"").append(xmlEncodeString(keyDTO.getName())).append("\" ")
		   				        .append("value=\"").append(xmlEncodeString(keyDTO.getValue())).append("\"/>");
		   			}
		   		 }		   		
		   		 records.append("</DefaultFilledForm>");
		   	}
		}	    
		
	    // The URL choice depends only on isSignup(). Signups go through getLoginUrl with the
	    // public path, and everything else uses getUrl with URL_PATH.
	    if (customerDTO.isSignup()){    	
    		requestContext.setUrl(getLoginUrl("/api/device/public/customer/add.html"));    	
	    } else {
	    	requestContext.setUrl(getUrl(URL_PATH));
	    }    
		return records.toString();
	}
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new CustomerBackendResponseEvent(getType(), status, errorCode, errorMessage, false);		
	}
	
	/**
	 * A missing element or a name other than getChildElementName() returns an error event
	 * directly, without the cache fallback. Otherwise the element is parsed into a CustomerDTO and
	 * wrapped in a status-1 event.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) { 
		Vector locations = new Vector(); 
		if (childElement ==  null) {		
			return new CustomerBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if (!childElement.getName().equals(getChildElementName())) {		
			return new CustomerBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"",false);
		}
		BaseDTO customer = XmlParsingUtil.parseCustomerXml(xmlProcessor, childElement);

		CustomerBackendResponseEvent result = new CustomerBackendResponseEvent(1);
		result.setType(getType());
		result.setCustomer((CustomerDTO)customer);
		return result;
	}
	
	/**
	 * Any status other than 1 counts as a failure here. Only a network error on a non-signup
	 * request is recovered offline, by saving the customer for later sync and returning it as if
	 * it had succeeded.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		CustomerBackendResponseEvent event = null;		
		if (status != 1) {

			if (!isSignup && isNetworkError(errorCode)) {
				SyncableCustomerItem syncableCustomer = new SyncableCustomerItem();
				CustomerDTO customerDTO = ((CustomerDTO)dto);	
				
				// The temporary id is Long.MAX_VALUE minus the absolute value of the hash stamp.
				// For example, stamp 7 or -7 both give Long.MAX_VALUE - 7, and stamp 0 gives
				// Long.MAX_VALUE. The sync item, the cache and the geotag are all keyed on this
				// id.
				int stamp = customerDTO.getHashCodeForId();
				customerDTO.setCustomerId((stamp > 0) ? Long.MAX_VALUE - stamp : Long.MAX_VALUE + stamp);
				
				syncableCustomer.setSyncableObjId(customerDTO.getCustomerId());
				// duplicated customers are allowed, so no check for existence
				syncableCustomer.setCreatedTime(System.currentTimeMillis());
				// Error code 31 stores the item with zero attempts and flag 0. Any other network
				// error counts as one failed attempt with flag 1. Both branches set the failure
				// time to now.
				if (errorCode != 31) {
					syncableCustomer.setAttemptCount(1);
					syncableCustomer.setFailedToUpdate(System.currentTimeMillis());
					syncableCustomer.setFailedToSyncFlag(1);
				} else {
					syncableCustomer.setAttemptCount(0);
					syncableCustomer.setFailedToUpdate(System.currentTimeMillis());
					syncableCustomer.setFailedToSyncFlag(0);
				}
				syncableCustomer.setCustomerDTO((CustomerDTO)dto);			
				// The sync queue, the cache and the optional geotag are written first. The success
				// event is created only if all of them succeed.
				try {
    				mC.getMobiSyncService().addSyncableItem(syncableCustomer);
    				// put customer with fake id to cache						
    				mC.getMobiCacheService().setCustomer(customerDTO);
    				if (customerDTO.getGeoTag() != null) {
    					mC.getMobiCacheService().setGeoTag(syncableCustomer.getSyncableObjId(), customerDTO.getGeoTag());
    				}								
    				event = new CustomerBackendResponseEvent(1);
				} catch (Exception e){
					// If queuing or caching throws, the caller gets the ordinary error event for
					// the original failure instead of a cached result.
					return (CustomerBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
				}
				// The event is non-null here because the try above either assigned it or returned.
				// Exceptions while marking it as coming from cache and sync are ignored, and the
				// event is still returned.
				try {
    				event.setCustomer(customerDTO);
    				event.setFromCache(true);
    				event.setFromSync(true);
				} catch (Exception e) {
				}				
			}			
		} 
		// Status 1, non-network errors and signup requests all end here with the plain event from
		// getResponseEvent.
		return ((event == null) ? (CustomerBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage) : event);		
	}
	
	/**
	 * Adds nothing beyond the superclass behaviour.
	 */
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		super.postProcessing(id, dto, responseEvent);
	}

	public String getChildElementName() {
		return "customer";
	}
	
	protected String getRequestElementName() {
		return "addCust";
	}

	protected int getType() {
		return 1615;
	}
}
