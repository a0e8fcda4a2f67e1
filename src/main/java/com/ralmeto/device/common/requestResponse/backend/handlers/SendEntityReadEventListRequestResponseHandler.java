/*
 * Sends a batch of entity read events and keeps them for later when the network fails.
 * buildSubRequest turns each EntityReadEventDTO in the list into a readEvent element. On a network
 * error, getResponseFromCacheOrReturnError stores each event through the persistence service. The
 * heartbeat handler's success path reads those stored events back, clears them and passes them to
 * sendEntityReadEventList.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.db.CacheableEntityReadEvent;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeviceEventListDTO;
import com.ralmeto.device.common.dto.EntityReadEventDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendEntityReadEventListRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.SendEntityReadEventListRequestResponseHandler";
	private static final String URL_PATH = "/api/device/entity/list/read.html";
	
	public SendEntityReadEventListRequestResponseHandler() {
		super.synchronousRequest = true;
		super.ignoreOffline = true;
	}

	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer inParams = new StringBuffer();
		DeviceEventListDTO deviceEventListDTO = (DeviceEventListDTO) dto;
		// A null DTO or a null list gives an empty body, but the URL is still set below.
		if(deviceEventListDTO != null) {
			Vector eventList = deviceEventListDTO.getEventList();
			if(eventList != null) {
				// Each element must be an EntityReadEventDTO; two events produce two readEvent
				// blocks, each holding entityType, entityId and etime, appended without XML
				// encoding.
				for(int i = 0; i < eventList.size(); i++) {
					EntityReadEventDTO event = (EntityReadEventDTO) eventList.elementAt(i);
					inParams.append("<readEvent>");
						inParams.append("<entityType>").append(event.getEntityType()).append("</entityType>");
						inParams.append("<entityId>").append(event.getEntityId()).append("</entityId>");
						inParams.append("<etime>").append(event.getTime()).append("</etime>");
					inParams.append("</readEvent>");
				}
			}
		}
		requestContext.setUrl(getUrl(URL_PATH));
		return inParams.toString();
	}

	protected String getRequestElementName(){
		return "readEvents";
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	/**
	 * Events are stored only when status is not 1 and errorCode counts as a network error.
	 * Any other failure drops them. Either way the error comes back as a response event.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO requestDto, int status,
			int errorCode, String errorMessage) {
		// on a network failure the read events are stored to be sent later
		if(status != 1 && isNetworkError(errorCode)) {
			DeviceEventListDTO readEventList = (DeviceEventListDTO) requestDto;
			if(readEventList != null) {
				Vector readEvents = readEventList.getEventList();
				if(readEvents != null) {
					for(int i = 0; i < readEvents.size(); i++) {
						EntityReadEventDTO dto = (EntityReadEventDTO) readEvents.elementAt(i);
						// Each event gets its own CacheableEntityReadEvent wrapper, so events are
						// stored one at a time.
						CacheableEntityReadEvent cacheableReadEvent = new CacheableEntityReadEvent();
						cacheableReadEvent.setReadEvent(dto);
						// A failed add is swallowed and the loop moves on, so some events may be
						// stored while others are not.
						try {
							mC.getPersistenceService().addEntityReadEvent(cacheableReadEvent);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		// The returned event carries the original status and error, whether or not anything was
		// stored.
		return getResponseEvent(status, errorCode, errorMessage);
	}

	protected int getType(){
		return 1639;
	}
	
}
