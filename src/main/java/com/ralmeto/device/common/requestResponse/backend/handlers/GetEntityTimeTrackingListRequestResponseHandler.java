/*
 * Builds the request for one entity's time tracking list and turns the reply's timeTracking
 * elements into a Vector carried by a TimeTrackingListBackendResponseEvent. The XML body holds the
 * entity id and type id, and the entity id is also embedded in the URL path. Every failure inside
 * getResponseFromXml goes through getResponseFromCacheOrReturnError, which reads cached entries
 * bounded to the current local day. updateCache writes back only lists that are non-empty and did
 * not themselves come from the cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches time tracking entries for one entity. On failure it falls back to today's cached
 * entries: for a project only that project's, otherwise all of them.
 */
public class GetEntityTimeTrackingListRequestResponseHandler  extends BackendRequestResponseHandler{

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class
	.getName();
	
	@Override
	protected String getRequestElementName() {
		return "entityTimeTrackingList";
	}

	@Override
	protected int getType() {
		// Type code used to tag this handler's events; the success event in getResponseFromXml has
		// it set explicitly through setType.
		return 1650;
	}
	
	 
	/**
	 * The dto is cast to EntitySearchDTO without a check, so another DTO type throws
	 * ClassCastException. The entity id comes from the dto, not from the id argument; for example,
	 * entity 42 gives the path /api/device/entity/42/timeTracking/list.html before getUrl is
	 * applied.
	 */
	@Override
	protected  String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto,long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer xmlBody = new StringBuffer();
		EntitySearchDTO searchDTO = (EntitySearchDTO)dto;
		xmlBody.append("<entityId>").append(
				searchDTO.getEntityId()).append(
				"</entityId>").append("<entityTypeId>").append(
						searchDTO.getEntityTypeId()).append(
						"</entityTypeId>");
						
		
		StringBuffer url = new StringBuffer("/api/device/entity/").append(searchDTO.getEntityId()).append("/timeTracking/list.html");			
		// The URL goes back through requestContext, not through the return value, which carries
		// only the XML body.
		requestContext.setUrl(getUrl(url.toString()));
		return xmlBody.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new TimeTrackingListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * Non-element nodes and elements with other names are skipped, so a reply with no timeTracking
	 * children gives a success event with an empty Vector. If any one entry throws while parsing,
	 * the entries already parsed are dropped and the cache fallback is returned instead.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector celList = new Vector();

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto, 2,
					16,
					"childElement is null");
		} 
		
		if (!childElement.getName().equals("entityTimeTrackingList")) {
			return getResponseFromCacheOrReturnError(id, dto, 2,
					16,
					"name is not \"docList\"");
		}

		int noOfChildElements = childElement
				.getChildCount();

		for (int i = 0; i < noOfChildElements; i++) {
			// type 4 is an element node
			if (childElement.getType(i) == 4) {

				Element estimateElement = (Element) childElement
						.getChild(i);

				if (estimateElement != null
						&& estimateElement.getName().equals("timeTracking")) {
					try {
						celList.addElement(XmlParsingUtil.parseTimeTracking(
								xmlProcessor,estimateElement));
					} catch (Exception e) {
						return getResponseFromCacheOrReturnError(id, dto,
								2,
								16,
								"error in parsing is not \"docList\"");
					}
				}
			}
		}

		// The success event is built with status 1 and no error fields, and the type is set
		// afterwards.
		TimeTrackingListBackendResponseEvent evt = new TimeTrackingListBackendResponseEvent(1);
		evt.setType(getType());
		evt.setList(celList);
		return evt;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		// This method runs on every failure path, so it depends on the same EntitySearchDTO cast
		// as buildSubRequest.
		final EntitySearchDTO inputDTO = (EntitySearchDTO)dto;
		TimeTrackingListBackendResponseEvent event = null;
		Vector oldCelList = new Vector();
		try {
			// falls back to today's cached entries
			 Calendar calendar = Calendar.getInstance();
			
			// The day bounds run from 00:00:00 to 23:59:59 of the current date in the device's
			// default time zone, both taken from the same Calendar instance.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			
			long startDate = calendar.getTimeInMillis();
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			long endDate = calendar.getTimeInMillis();
			// A project with id 42 and the project type id reads only that project's entries for
			// today. Any other type ignores the entity id and reads every cached entry in the
			// range.
			if (inputDTO.getEntityTypeId() == RalmeToEntityType.PROJECT.getId()) {
				oldCelList = mC.getMobiCacheService().getTimeTrackingList(inputDTO.getEntityId(), inputDTO.getEntityTypeId(), startDate, endDate);
			} else {
				oldCelList = mC.getMobiCacheService().getTimeTrackingListForDateRange(startDate,endDate);
			}
		
		} catch (Throwable t) {
			// Any Throwable from the cache is logged and swallowed. oldCelList then keeps its
			// empty initial Vector, which leads to the error event below.
			Log.e("MobiDebug", "getTimeTrackingListForDateRange failed ", t);
		}
		
		// Null and empty cache results both produce the error event. That event carries a fixed
		// message in place of errorMessage.
		if(oldCelList != null && oldCelList.size() > 0){
			// The second argument true marks the event as cache-sourced, and updateCache checks
			// that flag before writing.
			event = new TimeTrackingListBackendResponseEvent(1,true);
			event.setList(oldCelList);
		}else{
			event = (TimeTrackingListBackendResponseEvent) getResponseEvent(status, errorCode,
					"No time tracking data found in cache");
		}

		return event;
	}

	/**
	 * Only non-empty, freshly fetched lists are written, so a cache hit is never written back.
	 * Exceptions from the write are swallowed, so a failed cache update does not stop the response
	 * from being delivered.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {

		TimeTrackingListBackendResponseEvent entityEvent = (TimeTrackingListBackendResponseEvent) responseEvent;

		if(entityEvent.getList() != null && entityEvent.getList().size() > 0 && !entityEvent.isFromCache()){
			try {
				mC.getMobiCacheService().updateTimeTrackingList(entityEvent.getList(),true);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String getChildElementName() {
		// This must match the root element name that getResponseFromXml checks; otherwise every
		// reply takes the cache fallback.
		return "entityTimeTrackingList";
	}
	
}
