/*
 * Fetches one generic entity by id and returns it in a GenericEntityBackendResponseEvent.
 * processRequestAndResponse decides where the entity comes from: a pending sync item, the backend
 * through the base handler, or an error event when the entity is in a sync process or its id
 * cannot be used. Ids above a fixed threshold are mapped to backend ids before the request. The
 * base handler then calls buildSubRequest, which puts the id in the URL, and getResponseFromXml;
 * the cache service through mC supplies a fallback on errors and receives each status 1 reply not
 * flagged from the cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableGenericEntityItem;
import com.ralmeto.device.common.sync.SyncableItem;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
 */
public class GetGenericEntityRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetGenericEntityRequestResponseHandler.class.getName();
	/**
	 * Set to the backend id when a high id is mapped in processRequestAndResponse; no other method
	 * here assigns it.
	 */
	private long requestCustomerId = 0;
	

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getResponseEvent(int, int, java.lang.String)
	 */
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new GenericEntityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * #buildSubRequest(RequestContext, String, BaseDTO, long)
	 */
	protected String buildSubRequest(
			RequestContext requestContext, 
			String tokenId,
			BaseDTO dto,long genericEntityId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer buffer = new StringBuffer();
		// The request body stays empty; the id travels only in the path, so 42 gives
		// /api/device/genericEntity/42/view.html.
		requestContext.setUrl(getUrl("/api/device/genericEntity/" + genericEntityId + "/view.html"));

		return buffer.toString();
	}

	public MobiEvent processRequestAndResponse(long genericEntityId, 
			BaseDTO dto) {
		long id= genericEntityId;
		// A non-null dto takes precedence over the id argument and must be a GenericEntityDTO, or
		// the cast throws.
		if(dto!=null){
			id = ((GenericEntityDTO)dto).getGenericEntityId();
		}
		if(id !=0){
			try {

			// A sync item of kind 6 for this id is returned as is, flagged both from cache and
			// from sync, without contacting the backend; any exception here is ignored and the
			// checks below run.
			SyncableItem sitem = mC.getMobiSyncService().getSyncableItem(id,6);
			if(sitem!= null){
				SyncableGenericEntityItem gItem = (SyncableGenericEntityItem)sitem;					
				GenericEntityBackendResponseEvent reponseEvent = new GenericEntityBackendResponseEvent(
						1, false);	
				reponseEvent.setGenericEntity(gItem.getGenericEntityDTO());
				reponseEvent.setFromCache(true);
				reponseEvent.setFromSync(true);
				return reponseEvent;
			}
			} catch (Exception e) {
			}
		}
		// Ids from 1 up to just below the threshold go to the backend, unless the key built as id
		// plus "_6" (for 42, "42_6") is in a sync process, in which case a status 2 event with
		// errorCode 26 is returned instead.
		if(id>0&&id<9223372034707292160L){
			String pKey = id + "_6";
			if(mC.getMobiCacheService().ifInSyncProcess(pKey)){
			GenericEntityBackendResponseEvent reponseEvent = new GenericEntityBackendResponseEvent(
					2, false);	
			reponseEvent.setErrorCode(26);
			reponseEvent.setFromCache(false);
			reponseEvent.setFromSync(false);
			reponseEvent.setConnectionStatus(mC.getConnectionStatus());
			return reponseEvent;
			}else{
				return super.processRequestAndResponse(id,
						dto);
			}
		}
		// An id equal to the threshold matches neither this branch nor the one above and ends in
		// the error event below.
		if(id>9223372034707292160L){
			// locally generated id: look up its real id
			long gId = mC.getMobiCacheService().getRealGenericEntityId(id);
			if(gId>0){
				requestCustomerId = gId;
				// The request then runs with the mapped id, so the URL and the cache fallback both
				// use it rather than the original id.
				return super.processRequestAndResponse(gId,
						dto);
			}
		}
		// Reached for an id of 0 or less, an id equal to the threshold, or a high id whose mapping
		// is not above 0: status 2, errorCode 26, with the current connection status.
		GenericEntityBackendResponseEvent reponseEvent = new GenericEntityBackendResponseEvent(
				2, false);	
		reponseEvent.setErrorCode(26);
		reponseEvent.setFromCache(false);
		reponseEvent.setFromSync(false);
		reponseEvent.setConnectionStatus(mC.getConnectionStatus());
		return reponseEvent;
	}
	
	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getResponseFromXml(long, BaseDTO, com.ralmeto.device.common.requestResponse.backend.
	 *    GlobalXmlBackendResponseProcessor, org.kxml.kdom.Element)
	 */
	protected BackendResponseEvent getResponseFromXml(
			long genericEntityId, BaseDTO dto, 
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector<GenericEntityDTO> list = new Vector<GenericEntityDTO>();
		if(childElement == null) {
			return new GenericEntityBackendResponseEvent(getType(), 
					2, 
					16, "childElement is null", false);
		}
		// The reply's child element is itself the entity, not a list, so it is parsed once with no
		// loop.
		if(!childElement.getName().equals("genericEntity")) {
			return new GenericEntityBackendResponseEvent(getType(), 
					2, 16,
					"name is not \"customer\"", false);
		}
		GenericEntityDTO customerDTO = XmlParsingUtil.parseGenericEntityXml(xmlProcessor, childElement);
		GenericEntityBackendResponseEvent responseEvent = 
				new GenericEntityBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setGenericEntity(customerDTO);
		return responseEvent;		
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#
	 * getResponseFromCacheOrReturnError(long, BaseDTO, int, int, java.lang.String)
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long genericEntityId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		GenericEntityDTO cDTO = null;
		try {
			// Looks up by genericEntityId, the id passed to the base class, not by the DTO.
			cDTO = mC.getMobiCacheService().getGenericEntity(genericEntityId);
		} catch (Exception e) {
		}
		BackendResponseEvent event ;
		// A cached entity turns any failure into a status 1 event carrying the current connection
		// status; otherwise the given status, code and message are passed on unchanged.
		if(cDTO!=null){

			 event = new GenericEntityBackendResponseEvent(
							1, true);

			((GenericEntityBackendResponseEvent)event).setGenericEntity(cDTO);
			
			event.setConnectionStatus(mC.getConnectionStatus());
		}else{
		event =  (GenericEntityBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		return event;
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * #updateCache(long, com.ralmeto.device.common.dto.BaseDTO, BackendResponseEvent)
	 */
	protected void updateCache(long genericEntityId,
			BaseDTO dto,
			BackendResponseEvent responseEvent) {
		
		// Only a non-null status 1 event that is not flagged from the cache is stored, so cached
		// results are not written back and error events never overwrite the cache.
		if (responseEvent != null){
			if (responseEvent.getStatus() == 1){
				if(!responseEvent.isFromCache()){
				GenericEntityBackendResponseEvent  event =  (GenericEntityBackendResponseEvent)responseEvent;
				try {
					// cache the GenericEntity.
					mC.getMobiCacheService().setGenericEntity(event.getGenericEntity());
				} catch (Exception t) {
				}
				}
				}
		}
		
	
	}
	
	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getChildElementName()
	 * <br>Returns GenericEntity xml Element.
	 */
	public String getChildElementName() {
		return  "genericEntity";
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getRequestElementName()
	 * <br>Returns genericEntity xml Element.
	 */
	protected String getRequestElementName() {
		return "genericEntity";
	}
	
	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getType()
	 * <br>Returns the generic entity request type.
	 */
	protected int getType() {
		return  2039;
	}
}
