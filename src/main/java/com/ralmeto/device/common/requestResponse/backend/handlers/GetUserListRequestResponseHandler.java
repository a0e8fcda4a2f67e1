/*
 * Searches users by free text, name, user id and row count, and turns each user child of the
 * userList reply into an entry of a recipient list event. When the reply is missing or misnamed,
 * the cached user list is returned instead if it has any entries. updateCache writes the parsed
 * users back to the cache only for searches flagged as covering all users, so filtered results do
 * not replace the cached list.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.UserSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetUserListRequestResponseHandler extends BackendRequestResponseHandler {

    protected int getType() {
        return 1403;
    }

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        // dto must be a non-null UserSearchDTO. The free-text fields pass through
        // xmlEncodeString, while userId and rc are appended directly.
        UserSearchDTO userSearch = (UserSearchDTO) dto;
        StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append("searchString");
        sb.append(">");
        sb.append(xmlEncodeString(userSearch.getOpenSearchString()));
        sb.append("</");
        sb.append("searchString");
        sb.append(">");
        sb.append("<");
        sb.append("name");
        sb.append(">");
        sb.append(xmlEncodeString(userSearch.getName()));
        sb.append("</");
        sb.append("name");
        sb.append(">");
        sb.append("<");
        sb.append("userId");
        sb.append(">");
        sb.append(userSearch.getUserId());
        sb.append("</");
        sb.append("userId");
        sb.append(">");
        sb.append("<");
        sb.append("rc");
        sb.append(">");
        sb.append(userSearch.getRowCount());
        sb.append("</");
        sb.append("rc");
        sb.append(">");

        // Logged after the body is built; the URL is set last, just before returning.
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Error event with the supplied status, code and message and a false final flag.
        RecipientListBackendResponseEvent backendResponseEvent = new RecipientListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        return backendResponseEvent;
    }

    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        // One entry per user child, in document order; other children are skipped.
        Vector objectList = new Vector();
        Vector groups = new Vector();
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "childElement is null");
        }
        // The reply root must be userList, matching getChildElementName.
        if (!childElement.getName().equals("userList")) {
            return getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "name is not \"rlist\"");
        }
        int count = childElement.getChildCount();
        for (int i = 0; i < count; i++) {
            // type 4 is an element node
            if (childElement.getType(i) == 4) {
                Element node = (Element) childElement.getChild(i);
                // An exception from parseUser is not caught here, so it leaves this method instead
                // of reaching the cache fallback.
                if (node != null && node.getName().equals("user")) {
                    objectList.addElement(XmlParsingUtil.parseUser(xmlProcessor, node));
                }
            }
        }
        // Only the user list is set on the success event.
        RecipientListBackendResponseEvent response = new RecipientListBackendResponseEvent(1);
        response.setType(getType());
        response.setUserList(objectList);
        return response;

    }

    /**
     * Delegates unchanged to the base class.
     */
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
        return super.processRequestAndResponse(id, dto);
    }

    /**
     * Any exception from getUserList is swallowed and treated as no cache. With one or more cached
     * users the result is a status-1 event holding those users and an empty group list, and the
     * given status, code and message are dropped; an empty or missing cache yields the error event
     * from getResponseEvent.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

        RecipientListBackendResponseEvent errorBackendResponseEvent = null;

        Vector userList = null;
        try {
            userList = mC.getMobiCacheService().getUserList();
        } catch (Exception e) {
            // ignored
        }

        if (userList != null && userList.size() > 0) {
            errorBackendResponseEvent = new RecipientListBackendResponseEvent(1, false);
            errorBackendResponseEvent.setUserList(userList);
            errorBackendResponseEvent.setGroupList(new Vector());
        } else {
            errorBackendResponseEvent = (RecipientListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }
        return errorBackendResponseEvent;
    }

    /**
     * The cast of the event sits outside the try, while a dto that is null or not a UserSearchDTO
     * makes the inner code throw, which is ignored and leaves the cache unchanged.
     */
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        RecipientListBackendResponseEvent resEvent = (RecipientListBackendResponseEvent) responseEvent;
        try {
            UserSearchDTO userSearch = (UserSearchDTO) dto;
            // Only all-user searches replace the cached list, so a result filtered by name or
            // search text never overwrites it.
            if (userSearch.isAllUsers()) {
                mC.getMobiCacheService().setUserList(resEvent.getUserList());
            }
        } catch (Exception e) {
            // ignored
        }
    }


    //----------------------------------------------
    // Attributes
    //----------------------------------------------
    private static final String LOG_TAG = GetUserListRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/user/search.html";


    /**
     * Child and request element names are both userList.
     */
    public String getChildElementName() {
        return "userList";
    }

    /**
     * @return the requestElementName
     */
    protected String getRequestElementName() {
        return "userList";
    }

}
