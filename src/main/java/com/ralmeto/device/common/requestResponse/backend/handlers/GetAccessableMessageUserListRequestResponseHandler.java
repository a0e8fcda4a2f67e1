/*
 * Fetches message recipients, split into users and groups. processRequestAndResponse answers from
 * the cache when a non-empty user list is stored, and otherwise calls the base request flow. That
 * flow sends an empty body to a fixed URL and parses the user and group children of an rlist reply
 * into a RecipientListBackendResponseEvent of type 1403. updateCache stores users and groups
 * separately, and a malformed reply falls back to the cache only when both lists are present.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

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

public class GetAccessableMessageUserListRequestResponseHandler extends
        BackendRequestResponseHandler {
    private static final String URL_PATH = "/api/device/message/recipient/list.html";
    private static final String LOG_TAG = GetAccessableMessageUserListRequestResponseHandler.class
            .getName();
 
    protected String buildSubRequest(RequestContext requestContext,
            String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
 
        // Neither dto nor id changes what is sent: the body is empty and the URL is fixed.
        String requestBody = "";
        
        String requestPath = "/api/device/message/recipient/list.html";
        requestContext.setUrl(getUrl(requestPath));
        return requestBody.toString();
    }
 
    @Override
    protected BackendResponseEvent getResponseEvent(int status,
            int errorCode, String errorMessage) {
        return new RecipientListBackendResponseEvent(getType(),
                status, errorCode, errorMessage, false);
    }
 
    @Override
    protected BackendResponseEvent getResponseFromXml(long requestedObjectId,
            BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
    	Vector usersList = new Vector();
        Vector groupssList = new Vector();
         
        RecipientListBackendResponseEvent backendResponseEvent = null;
         
        if (childElement == null) {
            
        	return getResponseFromCacheOrReturnError(requestedObjectId, dto, 2,
        			16, "childElement is null");
        }
         
        if (!childElement.getName().equals("rlist")) {
            
        	return getResponseFromCacheOrReturnError(requestedObjectId, dto, 2,
        			16, "name is not \"rlist\"");
        }
         
        int item = childElement.getChildCount();
        for (int i = 0; i < item; i++) {
            // 4 is the element node type
            if (childElement.getType(i) == 4) {
                Element childElement2 = (Element) childElement.getChild(i);
 
                if (childElement2 == null) {
                    continue;
                }
                 
                // user children are parsed by XmlParsingUtil.parseUser, group children are built
                // from their attributes, and any other element is ignored; both lists keep
                // document order and stay empty but non-null when nothing matches.
                if (childElement2.getName().equals("user")) {
                    usersList.addElement(XmlParsingUtil.parseUser(xmlProcessor, childElement2));
                } else if (childElement2.getName().equals("group")) {
                    // A group without an id attribute gets id 0; <group id="5" name="Ops"/>
                    // becomes GroupDTO(5, "Ops").
                    long id = xmlProcessor.getAttributeLongValue(childElement2, "id", 0);
                    String name = xmlProcessor.getAttributeValue(childElement2, "name");
                    GroupDTO group = new GroupDTO(id, name);
                    groupssList.addElement(group);
                }
            }
        }
 
        backendResponseEvent = new RecipientListBackendResponseEvent(
                1);
        backendResponseEvent.setType(getType());
        backendResponseEvent.setUserList(usersList);
        backendResponseEvent.setGroupList(groupssList);
         
        return backendResponseEvent;
    }
     
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
        Vector usersList = null;
        try {
        	usersList = mC.getMobiCacheService().getMessageUserList();
        } catch (Exception ex) {}
 
        // A stored empty user list counts as a miss here, so the base flow runs. For example,
        // three cached users and a null group list return an event with the users and no group
        // list set, and the base flow is not called.
        if (usersList != null && usersList.size() > 0) {
            // This cache-based event passes false as the second argument, whereas the cache hits
            // in the other handlers pass true.
            RecipientListBackendResponseEvent event = new RecipientListBackendResponseEvent(
                    1, false);
            event.setUserList(usersList);
             
            Vector groupList = null;
            // Unlike the user list read, this read is not wrapped in a try block, so an exception
            // from it reaches the caller.
            groupList = mC.getMobiCacheService().getGroupListCache().getList();
            if (groupList != null) {
                event.setGroupList(groupList);
            }
 
            return event;
        }
 
        return super.processRequestAndResponse(id, dto);
    }
     
    protected BackendResponseEvent getResponseFromCacheOrReturnError(
            final long id, final BaseDTO dto,
            final int status, final int errorCode,
            final String errorMessage) {
 
        RecipientListBackendResponseEvent backendResponseEvent = null;
         
        Vector userList = null;
        try {
            userList = mC.getMobiCacheService().getMessageUserList();
        } catch (Throwable e1) { }
         
        Vector groupList = null;
        groupList = mC.getMobiCacheService().getGroupListCache().getList();
 
        // Here both lists must be non-null, but an empty user list is accepted, unlike the cache
        // check in processRequestAndResponse.
        if (userList != null && groupList != null) {
            backendResponseEvent = new RecipientListBackendResponseEvent(
                    1, false);
            backendResponseEvent.setUserList(userList);
            backendResponseEvent.setGroupList(groupList);
        } else {
        	backendResponseEvent = (RecipientListBackendResponseEvent) getResponseEvent(
                    status, errorCode, errorMessage);
        }
         
        return backendResponseEvent;
    }
     
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent
            responseEvent) {
        RecipientListBackendResponseEvent event = 
        		(RecipientListBackendResponseEvent) responseEvent;
        try {
        	// A failed user list write is ignored and the group list is still written; the group
        	// write has no try block.
        	mC.getMobiCacheService().setMessageUserList(event.getUserList());
        } catch (Exception ex) {}
 
        mC.getMobiCacheService().setGroupListCache(event.getGroupList());
    }
     
    /**
     * Must stay equal to the root name tested in getResponseFromXml, or every reply takes the
     * cache fallback.
     */
    public String getChildElementName() {
        return "rlist";
    }
     
    @Override
    protected int getType() {
        return 1403;
    }
 
    @Override
    protected String getRequestElementName() {
        return "recipientlist";
    }
}
