/*
 * Fetches the asset-tracking entries of one entity from the backend and falls back to today's
 * cached entries when the reply cannot be used. buildSubRequest sends the entity id and the entity
 * type id. getResponseFromXml parses each assetTracking element through XmlParsingUtil into a list
 * carried by a TimeTrackingListBackendResponseEvent. updateCache writes fresh non-empty lists to
 * the cache. The cache fallback selects entries by the current day alone.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetEntityAssetTrackingListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG=DocumentListsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext,String tokenId, BaseDTO dto,
			long id) {
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		StringBuffer sb=new StringBuffer();
		// dto must be a non-null EntitySearchDTO. The entity id is sent both in the body
		// and in the URL, e.g. id 7 gives ".../entity/7/assetTracking/list.html".
		EntitySearchDTO entitySearchDTO=(EntitySearchDTO)dto;
		sb.append("<entityId>").append(entitySearchDTO.getEntityId()).append("</entityId>");
		sb.append("<entityTypeId>").append(entitySearchDTO.getEntityTypeId()).append("</entityTypeId>");
		
		requestContext.setUrl(getUrl("/api/device/entity/"+entitySearchDTO.getEntityId()+"/assetTracking/list.html"));
		
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,String errorMessage) {
		// Error events use the time-tracking list event class with this handler's type and false
		// as the last flag.
		return new TimeTrackingListBackendResponseEvent(getType(), status, errorCode,errorMessage, false);
	}

	@Override
	public String getChildElementName() {
		return "entityAssetTrackingList";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector assetTrackingList=new Vector();
		if( childElement==null ) {
			// A null or wrongly named root goes through the cache fallback instead of returning an
			// error at once, so the caller may still get cached entries.
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}
		if( ! childElement.getName().equals("entityAssetTrackingList") ) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"docList\"");
		} else {
			Element child;
			int count= childElement.getChildCount();
			for(int i=0; i< count; i++) {
				// 4 is the element node type
				if( childElement.getType(i) == 4 ) { 
					child=(Element)(childElement.getChild(i));
					if( child != null ) {
						if( child.getName().equals("assetTracking") ) {
							// One entry that fails to parse drops every entry parsed so far and
							// switches to the cache fallback.
							try {
								assetTrackingList.addElement(XmlParsingUtil.parseAssetTracking(xmlProcessor, child));
							} catch (Exception e) {
								return getResponseFromCacheOrReturnError(id, dto, 2, 16, "error in parsing is not \"docList\"");
							}
						 }
					}
				}
			}
			TimeTrackingListBackendResponseEvent responseEvent = new TimeTrackingListBackendResponseEvent(1);
			responseEvent.setType( getType() );
			responseEvent.setList( assetTrackingList );
			return responseEvent;
		}
	}

	@Override
	protected int getType() {
		return 1650;
	}
	
	protected String getRequestElementName(){
		return "entityAssetTrackingList";
	}
	
	/**
	 * Returns today's asset tracking entries from the cache, or the error
	 * event if the cache has none.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage){
		
		// dto must be an EntitySearchDTO or this cast throws, although the cache query below
		// filters by date only and not by entity.
		EntitySearchDTO searchDTO = (EntitySearchDTO) dto;
		
		// try first to get today's data from cache;
		// if it is not empty, return it, else return the error.
		Vector documentList = new Vector();
		try {

			// The bounds span the current day in the default time zone, from 00:00:00 to 23:59:59,
			// with the millisecond field left as read from the clock.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 00);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			long dateTimeMillisStart = cal.getTimeInMillis();
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			long dateTimeMillisEnd = cal.getTimeInMillis();
			
			documentList = mC.getMobiCacheService()
					.getAssetTrackingListForDateRange(dateTimeMillisStart, dateTimeMillisEnd);
			// If the cache returns null, this log line throws. The catch below absorbs that and
			// documentList stays null, which leads to the error event.
			Log.e("MobiDebug", "list updated "+ documentList.size()+" for dates "+dateTimeMillisStart+" ,"+dateTimeMillisEnd);
		} catch (Throwable e) {
			Log.e("MobiDebug", "getTimeTrackingListForDateRange failed ", e);
		}

		TimeTrackingListBackendResponseEvent responseEvent = null;
		if (documentList != null && documentList.size() > 0) {
			responseEvent = new TimeTrackingListBackendResponseEvent(
					1, true);
			responseEvent.setList(documentList);
		} else {
			// The passed errorMessage is replaced by fixed text, while status and errorCode are
			// kept.
			responseEvent = (TimeTrackingListBackendResponseEvent) getResponseEvent(
					status, errorCode, "No time tracking data found in cache");
		}
		return responseEvent;
	}
	
	/**
	 * Calls the cache service method to update the cache with fresh data.
	 */
	
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
	
		TimeTrackingListBackendResponseEvent trackingListBackendResponseEvent = (TimeTrackingListBackendResponseEvent)responseEvent;
		// Only non-empty lists that did not come from cache are written. The cast throws for any
		// other event class, and cache write errors are swallowed.
		if (trackingListBackendResponseEvent.getList()!= null && 
				trackingListBackendResponseEvent.getList().size()>0 &&
				!trackingListBackendResponseEvent.isFromCache()) {
			try {
				mC.getMobiCacheService().updateAssetTrackingList(
						trackingListBackendResponseEvent.getList(), true);
			} catch (Exception e) {
			}
		}
	}
	
}
