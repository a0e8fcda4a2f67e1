/*
 * Loads a single customer, trying local sources before the backend. processRequestAndResponse
 * first checks the customer cache when a CustomerSearchDTO asks for it, then pending sync items,
 * and only then calls the inherited backend flow. Ids above a fixed offset are first mapped to a
 * real backend id, which is kept in requestCustomerId for buildSubRequest to use in the URL.
 * Replies are parsed by getResponseFromXml through XmlParsingUtil. A failed request falls back to
 * the cached customer, and updateCache stores fresh backend customers unless client settings turn
 * caching off.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.CustomerSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableCustomerItem;
import com.ralmeto.device.common.sync.SyncableItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomerRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG=GetCustomerRequestResponseHandler.class.getName();
	/**
	 * Backend id used in the URL instead of the passed id. It is set only when an id above the
	 * offset maps to a real id, and it is reset at the start of each request.
	 */
	private long requestCustomerId=0;
	
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
			long customerId) {
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		// processRequestAndResponse sets this just before the inherited flow runs. A mapped id
		// replaces the passed one in the URL, e.g. a local id mapped to 500 gives
		// "/api/device/customer/500/view.html".
		if(requestCustomerId>0){
			requestContext.setUrl(getUrl("/api/device/customer/"+requestCustomerId+"/view.html"));
		}else{
			requestContext.setUrl(getUrl("/api/device/customer/"+customerId+"/view.html"));	
		}
		StringBuffer sb=new StringBuffer();
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new CustomerBackendResponseEvent(getType(),status, errorCode, errorMessage, false);
	}
	
	@Override
	public MobiEvent processRequestAndResponse(long customerId, BaseDTO dto){
		boolean fromCache = false;
		// Cleared first so that a mapped id from an earlier call is not reused for this one.
		requestCustomerId=0;
		if(customerId==0){
			customerId=0;
		}
		if(dto!=null){
			// A CustomerDTO's own id overrides the passed id, while a CustomerSearchDTO only
			// decides whether the cache is tried first.
			if(dto instanceof CustomerDTO){
				customerId=((CustomerDTO)dto).getCustomerId();
			}else if(dto instanceof CustomerSearchDTO){
				fromCache=((CustomerSearchDTO)dto).isGetFromCache();
			}
		}
		try{
		// Any failure in the cache lookup is swallowed and, like a cache miss, falls through to
		// the sync check.
		if(fromCache){
			CustomerDTO customer=mC.getMobiCacheService().getCustomer(customerId);
			if(customer!=null){
			CustomerBackendResponseEvent responseEvent=new CustomerBackendResponseEvent(
				1, false);
			responseEvent.setCustomer(customer);
			//if we arrive here then the record was found in cache.
			responseEvent.setFromCache(true);
			responseEvent.setFromSync(false);
			return responseEvent;
			}
		}
		}catch(Throwable e){}

		// if the customer is pending in the sync service, return it from there
		if(customerId!=0){
			try{
				// A customer still pending in the sync service is returned as a status 1 event
				// marked both from cache and from sync. The item is cast to SyncableCustomerItem,
				// and any failure skips this step.
				SyncableItem syncableItem=mC.getMobiSyncService().getSyncableItem(customerId, 3) ;
				if(syncableItem!=null){
					SyncableCustomerItem customerItem=((SyncableCustomerItem)syncableItem);
					CustomerBackendResponseEvent responseEvent=new CustomerBackendResponseEvent(
						1, false);
					responseEvent.setCustomer(customerItem.getCustomerDTO());
					responseEvent.setFromCache(true);
					responseEvent.setFromSync(true);
					return responseEvent;
				}
			}catch(Exception e){}
		}
		
		
		
		// ids at or above this offset are locally created customers
		if(customerId>0 && customerId<9223372034707292160L){
			
			// The in-sync key is the id with "_3" appended, e.g. id 42 gives "42_3". While that
			// key is in sync processing, the backend is not called and a status 2 event with error
			// 26 is returned instead.
			String customerTowBeKey=customerId+ "_3";
			
			if(mC.getMobiCacheService().ifInSyncProcess(customerTowBeKey)){
				//if the customer to be is in in sync processing, then send a response back but 
				//don't update the cache
				
				CustomerBackendResponseEvent responseEvent=new CustomerBackendResponseEvent(
					2, false);
				responseEvent.setErrorCode(26);
				
				
				responseEvent.setFromCache(false);
				responseEvent.setFromSync(false);
				responseEvent.setConnectionStatus(mC.getConnectionStatus());
				return responseEvent;
			}else{
				return super.processRequestAndResponse(customerId, dto);
			}
		}else if(customerId> 9223372034707292160L){
			// Ids above the offset are sent only when the cache maps them to a positive real id.
			// requestCustomerId carries that id to buildSubRequest, while the inherited flow still
			// gets the original id.
			long realCustId=mC.getMobiCacheService().getRealCustomerId(customerId);
			if(realCustId>0){
				requestCustomerId=realCustId;
				return super.processRequestAndResponse(customerId, dto);
			}
		}
		
		// Reached for ids not sent above, such as zero, negative ids and ids above the offset with
		// no mapped real id. It returns a status 2 event with error 26 and the current connection
		// status.
		CustomerBackendResponseEvent responseEvent=new CustomerBackendResponseEvent(
			2, false);
		responseEvent.setErrorCode(26);
		
		
		responseEvent.setFromCache(false);
		responseEvent.setFromSync(false);
		responseEvent.setConnectionStatus(mC.getConnectionStatus());
		return responseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long customerId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector result=new Vector();
		if( childElement==null ) {
			return new CustomerBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		// The root must be named "customer", otherwise a status 2 error 16 event is returned with
		// no cache fallback. A matching body is parsed entirely by
		// XmlParsingUtil.parseCustomerXml.
		if( ! childElement.getName().equals("customer") ) {
			return new CustomerBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"", false);
		} else {
			CustomerDTO customerDTO=XmlParsingUtil.parseCustomerXml(xmlProcessor, childElement);
			
			CustomerBackendResponseEvent responseEvent = new CustomerBackendResponseEvent(1);
			responseEvent.setType(getType());
			responseEvent.setCustomer(customerDTO);
			return responseEvent;
		}
	}
	
	

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError( long customerId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		CustomerDTO customerDTO=null;
		try{
			// Lookup errors are swallowed and treated as a miss. A hit gives a status 1 event with
			// the second flag set to true and the current connection status; a miss gives the
			// plain error event from getResponseEvent.
			customerDTO=mC.getMobiCacheService().getCustomer(customerId);
		}catch(Exception e){
		}
		CustomerBackendResponseEvent responseEvent=null;
		if(customerDTO!=null){
			responseEvent=new CustomerBackendResponseEvent(
					1, true);
			responseEvent.setCustomer(customerDTO);
			responseEvent.setConnectionStatus(mC.getConnectionStatus());
		}else{
			responseEvent = (CustomerBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		return responseEvent;
	}

	@Override
	protected void updateCache(long customerId, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Only status 1 events that did not come from cache are stored, so cache and sync results
		// are never written back.
		if(responseEvent!=null && responseEvent.getStatus()  == 1 ) {
			// save in cache
			if(!responseEvent.isFromCache()){
				CustomerBackendResponseEvent customerBackendResponseEvent=(CustomerBackendResponseEvent)responseEvent;
				
				ClientSettingsDTO clientSettingsDTO=mC.getClientSettingsDTO();
				// cache the customer unless the client settings turn customer caching off
								
				if (clientSettingsDTO==null || clientSettingsDTO.isCacheCustomer()) {
					 try{
						 mC.getMobiCacheService().setCustomer( customerBackendResponseEvent.getCustomer() ); 
					 }catch(Exception e){}
				}
			}
		}
	}
	

	@Override
	public String getChildElementName() {
		return "customer";
	}

	@Override
	protected int getType() {
		return 1615;
	}



	@Override
	protected String getRequestElementName() {
		return "cust";
	}
		
}
