package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.AlarmListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAlarmListRequestResponseHandler extends BackendRequestResponseHandler {
	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = GetAlarmListRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/alarm/list.html";

	
	/**
	 * Builds the request.
	 *
	 * @param requestContext
	 *            the context
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// This request has no parameters, so only the URL is set and the body is empty.
		requestContext.setUrl(getUrl(URL_PATH));
		return ""; 
	}

	/**
	 * Returns event instance.
	 *
	 * @param status
	 *            the response data
	 * @return the response event
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new AlarmListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * Builds the response event and returns.
	 *
	 * @param xmlProcessor
	 *            the XML processor
	 * @param childElement
	 *            the child element
	 * @return the response from xml
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		BackendResponseEvent event = null;
		AlarmDTO alarm = null;
		Vector alarmList = new Vector();

	      if (childElement != null){
	          
	          if (!childElement.getName().equals(getChildElementName())) {
			      event = getResponseFromCacheOrReturnError(id, dto, 2,
			      16, "name is not \"" + getChildElementName() + "\"");
			      return event;
	          }
              
              int num = childElement.getChildCount();
              
              for (int i = 0; i < num; i++){
                      // 4 is the element node type
                      if (childElement.getType(i) != 4){
				         continue;
                      }
                      
                      Element element = (Element)childElement.getChild(i);
				      if (element == null) {
				         continue;
				      }
                      
                      // Missing data defaults to id 0, status 1, an empty message, and link type
                      // and link id 0. The message comes from the <msg> child text, not an
                      // attribute.
                      if (element.getName().equals("alarm")) {						
					     alarm = new AlarmDTO();
					     alarm.setAlarmId(xmlProcessor.getAttributeLongValue(element,"id",0L));
					     
					     
					     // date is read as milliseconds since the epoch. A missing attribute
					     // stamps the alarm with the time of parsing.
					     long date = xmlProcessor.getAttributeLongValue(element, "date", System.currentTimeMillis());
						 alarm.setCreatedDate(new Date(date));
					     alarm.setAlarmStatusTypeId(xmlProcessor.getAttributeIntValue(element,"status", 1));
					     alarm.setAlarmMessage(xmlProcessor.getChildsText(element,"msg", ""));
					     alarm.setLinkTypeId(xmlProcessor.getAttributeLongValue(element, "linkTypeId", 0L));
					     alarm.setLinkId(xmlProcessor.getAttributeLongValue(element, "linkId", 0L));
					     alarmList.addElement(alarm);
					     continue;
				      }
              } 	// for loop
              
              // No <alarm> children still gives a success event, with an empty list.
              event = new AlarmListBackendResponseEvent(1);
              event.setType(getType());
              ((AlarmListBackendResponseEvent)event).setList(alarmList);
	      } else{
	          event = getResponseFromCacheOrReturnError(id, dto, 2,
			            16, "childElement is null");
	      }
		return event;
	}

	/**
	 * Result response approach for list backend responses.
	 *
	 * @return the response from cache or return error
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		// The cache is read outside any try, so an exception from the cache service reaches the
		// caller. An empty cached list counts as a hit, and only null yields the error event.
		Vector alarmList =  mC.getMobiCacheService().getAlarmListCache().getList();
		AlarmListBackendResponseEvent event;

		if (alarmList != null) {
		    event = new AlarmListBackendResponseEvent(1, true);
		    event.setList(alarmList);
		} else {
		    event = (AlarmListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return event;
	}

	/**
	 * Update cache by the event responded or get from cache.
	 *
	 * @param responseEvent
	 *            the event
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		AlarmListBackendResponseEvent event1 = (AlarmListBackendResponseEvent) responseEvent;
		// No isFromCache check is made, so whatever list the event holds overwrites the cached
		// alarm list, including a list that came from the cache.
		mC.getMobiCacheService().setAlarmList(event1.getList());
	}

	/**
	 * Gets the child element name.
	 *
	 * @return the child element name
	 */
	@Override
	public String getChildElementName() {
		return "alarmlist";
	}

	/**
	 * Gets the request element name.
	 *
	 * @return the request element name
	 */
	@Override
	protected String getRequestElementName() {
		return "alarmlist";
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	@Override
	protected int getType() {
		return 1202;
	}

}
