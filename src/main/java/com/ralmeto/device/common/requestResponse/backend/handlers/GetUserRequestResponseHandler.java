/*
 * Looks up one user by id, answering from the cached user list when it holds that id and otherwise
 * deferring to the base handler's request. buildSubRequest puts the id in the URL with an empty
 * body. getResponseFromXml turns a "user" element into a UserBackendResponseEvent via
 * XmlParsingUtil.parseUser. getResponseFromCacheOrReturnError repeats the cache lookup before
 * building an error event. updateCache writes a user back only when the event did not come from
 * the cache, has status 1 and carries a user, so cached answers are not stored again.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetUserRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetUserRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long userId) {
		mC.getLogService().debug(LOG_TAG, "-> " + "buildRequest");
		// The user id goes in the path, e.g. userId 42 gives "/api/device/user/42/view.html".
		// The request body is always empty.
		String uri = "/api/device/user/" + userId + "/view.html";
		
		// The URL is set on requestContext, and the returned string is the request body.
		requestContext.setUrl(getUrl(uri));

		return "";
	}
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage){
		return new UserBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	

	/**
	 * A null element, or one not named "user", gives status 2 and code 16 at once without checking
	 * the cache. Otherwise the whole element goes to XmlParsingUtil.parseUser and the result is
	 * wrapped in a status 1 event.
	 */
	protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector userList = new Vector();
		if(childElement == null){
			return new UserBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if(!childElement.getName().equals("user")){
			return new UserBackendResponseEvent(getType(), 2, 16, "name is not \"user\"", false);
		}
		
		UserDTO userDTO = XmlParsingUtil.parseUser(xmlProcessor, childElement);

		UserBackendResponseEvent responseEvent = new UserBackendResponseEvent(1);
		responseEvent.setUser(userDTO);
		
		return responseEvent;
	}

	public String getChildElementName() {
		return "user";
	}
	
	protected String getRequestElementName() {
		return "user";
	}
	
	/**
	 * Scans the cached user list in order and takes the first entry whose id equals userId. Any
	 * exception, from the cache service or from the UserDTO cast, is caught and counts as a miss,
	 * so the call falls through to the base request.
	 */
	public MobiEvent processRequestAndResponse(long userId, BaseDTO dto){
		
		UserDTO userDTO = null;
		try {
			Vector userList = mC.getMobiCacheService().getUserList();
			if(userList != null){
				for(int i=0; i<userList.size(); i++){
					UserDTO currentUserDTO = (UserDTO)userList.elementAt(i);
					if(currentUserDTO.getId() == userId){
						userDTO = currentUserDTO;
						break;
					}
				}
			}
		} catch (Exception e) {	}
		
		if(userDTO != null){
			UserBackendResponseEvent responseEvent = new UserBackendResponseEvent(1, false);
			// The fromCache flag makes updateCache skip writing this user back.
			responseEvent.setFromCache(true);
			responseEvent.setUser(userDTO);
			return responseEvent;
		}
		
		return super.processRequestAndResponse(userId, dto);
	}

	/**
	 * Uses the same lookup as processRequestAndResponse. On a miss, the given status, code and
	 * message go into the event built by getResponseEvent. The cast holds because that method
	 * always returns a UserBackendResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long userId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		
		UserDTO userDTO = null;
		try {
			Vector userList = mC.getMobiCacheService().getUserList();
			if(userList != null){
				for(int i=0; i<userList.size(); i++){
					UserDTO currentUserDTO = (UserDTO)userList.elementAt(i);
					if(currentUserDTO.getId() == userId){
						userDTO = currentUserDTO;
						break;
					}
				}
			}
		} catch (Exception e) {	}
		
		UserBackendResponseEvent responseEvent = null;
		
		if(userDTO != null){
			responseEvent = new UserBackendResponseEvent(1, false);
			responseEvent.setFromCache(true);
			responseEvent.setUser(userDTO);
		}
		else{
			responseEvent = (UserBackendResponseEvent)this.getResponseEvent(status, 
					errorCode, 
					errorMessage);
		}
		
		return responseEvent;
	}

	/**
	 * The cast sits outside the try, so an event of another class throws; only the cache write's
	 * exceptions are ignored. Example: a network event with status 1 and a user is stored, but one
	 * with status 2, or one flagged fromCache, is not.
	 */
	@Override
	protected void updateCache(long userId, BaseDTO dto, BackendResponseEvent responseEvent) {
		UserBackendResponseEvent userResponseEvent = (UserBackendResponseEvent)responseEvent;
		try {
			if (!userResponseEvent.isFromCache()
					&& userResponseEvent.getStatus() == 1
					&& userResponseEvent.getUser() != null) {

				mC.getMobiCacheService().setUser(userResponseEvent.getUser());
			}
		} catch (Exception e) {	}
	}
	
	protected int getType(){
		return 1648;
	}

}
