/*
 * Loads the list of user types, preferring a non-empty cached list and otherwise going to the
 * backend with an empty body at a fixed URL. Each "userType" child of the "userTypeList" response
 * becomes an EntityTypeDTO. The list is kept in two places, the cache service and mC's
 * all-user-type list. Every cache hit, every fallback read and every updateCache write sets both,
 * so they stay in step. A missing or misnamed response root falls back to whatever the cache holds
 * before an error is reported.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityTypeDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetUserTypeListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetUserTypeListRequestResponseHandler.class.getName();
	
	private final static String URL_PATH = "/api/device/user/type/list.html"; 
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> " + "buildRequest");

		requestContext.setUrl(getUrl(URL_PATH));

		return "";
	}


	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage){
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	

	/**
	 * A missing or misnamed root is not reported directly. It goes through
	 * getResponseFromCacheOrReturnError with status 2 and code 16, so a cached list is returned
	 * instead when one exists, even an empty one.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector userTypeList = new Vector();
		if(childElement == null){
			return this.getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}
		if(!childElement.getName().equals("userTypeList")){
			return this.getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"clist\"");
		}
		
		// Children that are not elements, or not named "userType", are skipped. A root holding
		// only text therefore yields an empty list with status 1.
		int userTypeCount = childElement.getChildCount();
		
		for(int j=0; j<userTypeCount; j++) {
			// 4 marks an element node
			if(childElement.getType(j) != 4)
				continue;
			
			Element userTypeElement = (Element)childElement.getChild(j);
			
			if(userTypeElement == null){
				continue;
			}
			else if(!userTypeElement.getName().equals("userType")){
				continue;
			}
			
			// A missing id becomes 0 and a missing "showInMenu" becomes false. Name and plural are
			// passed on exactly as xmlProcessor returns them.
			long userTypeId  = xmlProcessor.getAttributeLongValue(userTypeElement, "id", 0L);
			String userTypeName = xmlProcessor.getAttributeValue(userTypeElement, "name");
			boolean isPluralForm = xmlProcessor.getAttributeBooleanValue(userTypeElement, "showInMenu", false);
			String pluralFormName = xmlProcessor.getAttributeValue(userTypeElement, "plural");
			EntityTypeDTO entityTypeDTO = new EntityTypeDTO(userTypeId, userTypeName, isPluralForm, pluralFormName);
			userTypeList.addElement(entityTypeDTO);
		}
		
		ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(), 1, false);
		responseEvent.setType(getType());
		responseEvent.setList(userTypeList);
		return responseEvent;
	}

	public String getChildElementName() {
		return "userTypeList";
	}
	
	protected String getRequestElementName() {
		return "userTypeList";
	}
	
	/**
	 * This path needs a non-empty cached list, so an empty one still triggers a backend request. A
	 * failed cache read is caught and leaves the list null. A hit also publishes the list to mC
	 * and records the current connection status on the event.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto){
		
		Vector userTypeList = null;
		
		try {
			userTypeList = mC.getMobiCacheService().getUserTypeList();
		}
		catch (Exception e) {
			
		}
		
		if(userTypeList != null && userTypeList.size() > 0){
			ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(), 1, false);
			responseEvent.setList(userTypeList);
			mC.setAllUserTypeList(userTypeList);
			responseEvent.setConnectionStatus(mC.getConnectionStatus());
			return responseEvent; 
		}
		
		return super.processRequestAndResponse(id, dto);
	}

	/**
	 * Catches Throwable, not just Exception, so any failure of the cache read leaves the list
	 * null. Any non-null list wins over the error, even an empty one. Example: an empty cached
	 * Vector gives status 1 with an empty list, not the status 2 error.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		
		Vector userTypeList = null; 
		
		try {
			userTypeList = mC.getMobiCacheService().getUserTypeList();
		}
		catch (Throwable e) {
			
		}
		
		ListBackendResponseEvent responseEvent;
		
		if(userTypeList != null){
			responseEvent = new ListBackendResponseEvent(getType(), 1, false);
			responseEvent.setList(userTypeList);
			mC.setAllUserTypeList(userTypeList);
			responseEvent.setConnectionStatus(mC.getConnectionStatus());
		}
		else{
			// The cast holds because getResponseEvent builds a ListBackendResponseEvent.
			responseEvent = (ListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		
		return responseEvent;
	}

	/**
	 * Writes the event's list to both stores with no check on status or null. The cast requires a
	 * ListBackendResponseEvent, and exceptions from either write are ignored, so a failed second
	 * write can leave the two stores out of step.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		ListBackendResponseEvent listResponse = (ListBackendResponseEvent)responseEvent;
		try {
			mC.getMobiCacheService().setUserTypeList(listResponse.getList());
			mC.setAllUserTypeList(listResponse.getList());
		} catch (Exception e) {

		}
	}
	
	protected int getType(){
		return 1668;
	}

}
