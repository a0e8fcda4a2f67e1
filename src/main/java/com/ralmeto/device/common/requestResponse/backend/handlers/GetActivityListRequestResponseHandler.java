/*
 * Fetches the activity list for an ActivitySearchDTO, answering from the cache when the search
 * allows it and the cached list is non-empty, and otherwise delegating to the base handler, which
 * sends the body from buildSubRequest and parses the reply through getResponseFromXml. The
 * isAutomatedSchedule value drives both the asFlag sent and the cache list read: 2 selects the
 * full activity list, 1 the time-tracking list, and any other value the scheduled list. Malformed
 * replies fall back to getResponseFromCacheOrReturnError, and updateCache stores freshly fetched
 * non-empty lists.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.ActivityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetActivityListRequestResponseHandler extends BackendRequestResponseHandler {

	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = GetActivityListRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/activity/list.html";
	
	/**
	 * Builds the sub request.
	 * 
	 * @param requestContext
	 *            the context
	 * 
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id){
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		ActivitySearchDTO searchDto = (ActivitySearchDTO) dto;
		StringBuffer buff = new StringBuffer();

		// A null or empty date omits the element entirely, so the body then starts with the days
		// element.
		if(searchDto.getDate() != null && searchDto.getDate().length() > 0)
		{
			buff.append("<date>"+ searchDto.getDate() +"</date>");
		}

		// Maps the schedule selector to a one-letter flag: 2 gives "A", 1 gives "Y", and any other
		// value, for example 0, keeps "N".
		String asValue = "N";
		if(searchDto.isAutomatedSchedule() == 2L){
			asValue = "A";
		}else if(searchDto.isAutomatedSchedule() == 1L){
			asValue = "Y";
		}

		// Days is always sent, even when zero.
		buff.append("<days>").append(searchDto.getDays()).append("</days>");
		buff.append("<asFlag>").append(asValue).append("</asFlag>");

		requestContext.setUrl(getUrl(URL_PATH));
		return buff.toString();
	}

	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO searchDto) {
		ActivitySearchDTO dto = (ActivitySearchDTO) searchDto;

		Vector allTimeTrakingActivities = new Vector();

		// The cache is read only when the search asks for it; a Throwable from the cache leaves
		// the empty Vector, so the request goes to the backend.
		if (dto.isGetFromCache()) {
			try {
				if (dto.isAutomatedSchedule() == 2L) {
					allTimeTrakingActivities = mC.getMobiCacheService()
							.getActivityList(System.currentTimeMillis());
				} else if (dto.isAutomatedSchedule() == 1L) {
					allTimeTrakingActivities = mC.getMobiCacheService()
							.getTimeTrackingActivityList(System.currentTimeMillis());
				} else {
					allTimeTrakingActivities = mC.getMobiCacheService()
							.getScheduledActivityList(System.currentTimeMillis());			
				}
			} catch (Throwable t) {
			}
		}

		// A null or empty cached list is treated as a miss and triggers the network path.
		if (allTimeTrakingActivities != null
				&& allTimeTrakingActivities.size() > 0) {
			ActivityListBackendResponseEvent event = new ActivityListBackendResponseEvent(1, true);
			event.setList(allTimeTrakingActivities);
			return event;
		} else {
			return super.processRequestAndResponse(id, searchDto);
		}
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		BackendResponseEvent event = null;

		Vector allTimeTrakingActivities = new Vector();

		if (childElement != null){

			// A reply whose root has another name is not parsed and goes to the cache-or-error
			// fallback.
			if (!childElement.getName().equals(getChildElementName())) {
				event = getResponseFromCacheOrReturnError(id, dto, 
						2,
						16, 
						"name is not \"" + getChildElementName() + "\"");
				return event;
			}
            
			int num = childElement.getChildCount();

			for (int i = 0; i < num; i++) {					
				// 4 is the element node type
				if (childElement.getType(i) != 4) {
					continue;
				}

				Element element = (Element) childElement.getChild(i);
				if (element == null) {
					continue;
				}


				// Children with any other name are ignored.
				if (element.getName().equals("activity")) {
					try {
						// A single failing activity aborts the whole parse, discarding activities
						// already collected and returning the fallback event instead of a partial
						// list.
						allTimeTrakingActivities.addElement(XmlParsingUtil.parseActivity(xmlProcessor, element));
					} catch (Exception ex) {
						mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", ex);
						event = getResponseFromCacheOrReturnError(id, dto, 
								2,
								16, 
								"childElement is null");
						return event;
					}
					continue;
				}	
			}
			event = new ActivityListBackendResponseEvent(
					1);
			((ActivityListBackendResponseEvent) event).setFromCache(false);
			event.setType(getType());

			((ActivityListBackendResponseEvent) event)
			.setList(allTimeTrakingActivities);

		} else{
			event = getResponseFromCacheOrReturnError(id, dto, 
					2,
					16, 
					"childElement is null");

		}

		return event;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ActivityListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO searchDto, int status, int errorCode, String errorMessage) {
		ActivitySearchDTO dto = (ActivitySearchDTO) searchDto;
		Vector allActivities = null;

		// When the search did not ask for cached data, the fallback always returns the error event
		// built from status, errorCode and errorMessage.
		if (dto.isGetFromCache()) {
			try {
				if (dto.isAutomatedSchedule() == 2L) {
					allActivities = mC.getMobiCacheService()
							.getActivityList(System.currentTimeMillis());
				} else if (dto.isAutomatedSchedule() == 1L) {
					allActivities = mC.getMobiCacheService()
							.getTimeTrackingActivityList(System.currentTimeMillis());
				} else {
					allActivities = mC.getMobiCacheService()
							.getScheduledActivityList(System.currentTimeMillis());		
				}
			} catch (Throwable t) {
			}
		}
		ActivityListBackendResponseEvent event;

		// An empty cached list counts as missing, so the error event is returned.
		if (allActivities != null && allActivities.size() > 0) {
			event = new ActivityListBackendResponseEvent(1, true);
			event.setList(allActivities);
		} else {
			event = (ActivityListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return event;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		ActivityListBackendResponseEvent event1 = (ActivityListBackendResponseEvent) responseEvent;

		// Cache-served and empty results are not written back; every fresh list is stored through
		// setAllActivityList whatever schedule selector was used, and write failures are ignored.
		if (event1.getList() != null && event1.getList().size() > 0 && !event1.isFromCache()) {
			try {
				// Cache all activities for each search request.
				mC.getMobiCacheService().setAllActivityList(
						event1.getList());
			} catch (Exception e) {
				
			}
		}
	}	

	@Override
	public String getChildElementName() {
		return "activityList";
	}

	@Override
	protected String getRequestElementName() {
		return "activityList";
	}

	@Override
	protected int getType() {
		return 1306;
	}

}
