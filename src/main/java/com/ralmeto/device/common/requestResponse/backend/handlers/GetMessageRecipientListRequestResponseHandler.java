/*
 * Fetches message recipients, both users and groups, and keeps them in the user-list and
 * group-list caches. processRequestAndResponse answers from those caches whenever a non-empty user
 * list is cached, so the backend is asked only when no users are cached. updateCache fills both
 * caches from a successful response, and a missing or misnamed response element falls back to
 * cached users with an empty group list.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GroupDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetMessageRecipientListRequestResponseHandler extends
		BackendRequestResponseHandler {


	/**
	 * Builds the request to send to backend
	 * 
	 * @param requestContext
	 * @param tokenId
	 * @param dto
	 * @param id
	 * @return The formatted XML ready for sending
	 */
	protected String buildSubRequest(final RequestContext requestContext, String tokenId, BaseDTO dto, final long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl(URL_PATH));

		// The request body is empty, and the id argument is not sent.
		return("");
	}

	protected BackendResponseEvent getResponseEvent(final int status,
			final int errorCode, final String errorMessage) {
		return(new RecipientListBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false));
	}

	/**
	 * Sorts each type-4 child into users or groups by element name; other names are ignored, and
	 * each list keeps document order.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector users = new Vector() ;
		Vector groups = new Vector();

		// Check if element exists
		if (childElement == null) {
			return(getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"childElement is null"));
		}

		// Check if this is the right returning xml
		if (!childElement.getName().equals("rlist")) {
			return(getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"name is not \"rlist\""));
		}

		int childCount = childElement.getChildCount();
		Element msg;
		GroupDTO group;
		long groupId;
		String name;

		for (int i=0; i < childCount; i++) {
			if (childElement.getType(i) == 4) { 
				msg = (Element)childElement.getChild(i);
				if (msg != null) {
					if (msg.getName().equals("user")) {
						// User parsing is delegated to XmlParsingUtil.parseUser, while groups are
						// built inline from their attributes.
						users.addElement(XmlParsingUtil.parseUser(xmlProcessor, msg));
					} else if  (msg.getName().equals("group")) {
						// A group without an id attribute gets id 0.
						groupId = xmlProcessor.getAttributeLongValue(msg, "id", 0);
						name = xmlProcessor.getAttributeValue(msg, "name");
						group = new GroupDTO(groupId, name);
						groups.addElement(group);
					}
				}
			}
		}

		// This constructor takes only the status, so the type is set next.
		RecipientListBackendResponseEvent recipientListBackendResponseEvent=new RecipientListBackendResponseEvent(1);
		recipientListBackendResponseEvent.setType(getType());
		recipientListBackendResponseEvent.setUserList(users);
		recipientListBackendResponseEvent.setGroupList(groups);
		
		return recipientListBackendResponseEvent;
	}

	/**
	 * The cache check ignores dto, unlike the form-list handler, so a cached non-empty user list
	 * is served regardless of what the caller asks.
	 */
	@Override
	public MobiEvent processRequestAndResponse(final long id,
			final BaseDTO dto) {
		Vector userList = null;


		try {
			userList = mC.getMobiCacheService().getUserList();
		} catch (Exception e) { 
		}

		// An empty cached user list counts as a miss and triggers the inherited request.
		if (userList == null || userList.size() <= 0) {
			return(super.processRequestAndResponse(id, dto));
		} else {

			RecipientListBackendResponseEvent backendResponseEvent=new RecipientListBackendResponseEvent(1,false);
			backendResponseEvent.setUserList(userList);
			// Groups are optional in the cached answer: if the group cache or its list is null,
			// the event carries no group list, and no type is set on this event.
			CacheableListItem obj=mC.getMobiCacheService().getGroupListCache();
			if(obj!=null){
				Vector list=obj.getList();
				if(list!=null){
					backendResponseEvent.setGroupList(list);
				}
			}

			return backendResponseEvent;
		}

	}

	/**
	 * Requires a non-empty user list, and pairs it with an empty group Vector rather than the
	 * cached groups.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			final long id, final BaseDTO dto, final int status,
			final int errorCode, final String errorMessage) {
		RecipientListBackendResponseEvent backendResponseEvent;

		Vector list = null;
		try {
			list = mC.getMobiCacheService().getUserList();
		} catch (Exception e) { 
		}

		if (list != null && list.size() > 0) {
			backendResponseEvent=new RecipientListBackendResponseEvent(
					1,false);
			backendResponseEvent.setUserList(list);
			backendResponseEvent.setGroupList(new Vector());

		} else {
			// The cast holds because getResponseEvent here always builds a
			// RecipientListBackendResponseEvent.
			backendResponseEvent=(RecipientListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return backendResponseEvent;

	}

	/**
	 * Only the user-list write is wrapped in a try; an exception from the group-list write reaches
	 * the caller.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		RecipientListBackendResponseEvent list = (RecipientListBackendResponseEvent) responseEvent;
		try {
			mC.getMobiCacheService().setUserList(list.getUserList());
		} catch (Exception e) {
		}
		mC.getMobiCacheService().setGroupListCache(list.getGroupList());

	}

	public String getChildElementName() {
		return "rlist";
	}
	/**
	 * The request element name "recipientlist" differs from the expected response element "rlist".
	 */
	protected String getRequestElementName() {
		return "recipientlist";
	}

	private static final String URL_PATH = "/api/device/recipient/list.html"; 

	protected int getType() {
		return 1403;
	}

	private static final String LOG_TAG = GetMessageRecipientListRequestResponseHandler.class
			.getName();

}
