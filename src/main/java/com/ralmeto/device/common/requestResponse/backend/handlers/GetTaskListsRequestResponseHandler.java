/*
 * Requests the device's task lists from the backend and turns the XML reply into a list event,
 * optionally refreshing the task category and user lookup lists in the same round trip.
 * buildSubRequest reads the cached task search and asks for the category or user list only when
 * that cache entry is absent, empty or expired. getResponseFromXml parses taskList, clist and
 * rlist children and keeps the last two in instance fields, which updateCache then writes into the
 * cache service together with the task lists. Missing, misnamed or unparsable replies fall back to
 * the cached task lists when the cache holds a list.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ListOfTaskListRequestDTO;
import com.ralmeto.device.common.dto.TaskCategoryDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetTaskListsRequestResponseHandler extends TaskRequestResponseHandler {

    /**
     * Filled by getResponseFromXml only when the reply holds a clist element, and read later by
     * updateCache, so a parse must come before the cache update for a new list to be stored; when
     * no clist arrives it keeps whatever value it held before.
     */
    private Vector categoryList = null;
    /**
     * Same lifecycle as categoryList, but for the users in the rlist element.
     */
    private Vector userList = null;

    @Override
    protected int getType() {
        return 1106;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        // Search filters come from the cache service, not from dto; with no cached search the four
        // filter elements are left out entirely. Values are appended as they are, with no XML
        // encoding.
        TaskSearchDTO taskSearch = mC.getMobiCacheService().getTaskSearch();
        if (taskSearch != null) {
            sb.append("<categoryId>");
            sb.append(taskSearch.getCategoryId());
            sb.append("</categoryId>");
            sb.append("<assignedTo>");
            sb.append(taskSearch.getAssignedTo());
            sb.append("</assignedTo>");
            sb.append("<statusId>");
            sb.append(taskSearch.getStatus());
            sb.append("</statusId>");
            sb.append("<rc>");
            sb.append(taskSearch.getRowCount());
            sb.append("</rc>");
        }

        // Asks the server for categories whenever the cache entry is missing, has a null list or
        // has expired; for example an entry whose list is set but whose isExpired() is true still
        // adds <getCategoryList>true</getCategoryList>. The reply's clist element is what refills
        // it.
        CacheableListItem categoryListCache = mC.getMobiCacheService().getTaskCategoryListCache();
        if (categoryListCache == null || categoryListCache.getList() == null || categoryListCache.isExpired()) {
            sb.append("<getCategoryList>");
            sb.append("true");
            sb.append("</getCategoryList>");
        }

        // Same rule for the user list, which the reply returns as rlist.
        CacheableListItem userListCache = mC.getMobiCacheService().getUserListCache();
        if (userListCache == null || userListCache.getList() == null || userListCache.isExpired()) {
            sb.append("<getUserList>");
            sb.append("true");
            sb.append("</getUserList>");
        }

        // A non-null dto must be a ListOfTaskListRequestDTO or the cast throws. The flag goes
        // out as Y or N.
        if (dto != null) {
            ListOfTaskListRequestDTO listRequest = (ListOfTaskListRequestDTO) dto;
            sb.append("<taskDetails>");
            sb.append(listRequest.isTaskDetails() ? "Y" : "N");
            sb.append("</taskDetails>");
        }

        // The URL is set on the context as a side effect; the returned string is only the body
        // fragment.
        requestContext.setUrl(getUrl(URL_TAG));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Used for failures when no cached task lists exist; the final flag is false here, while
        // the cache fallback builds its event with true.
        ListOfTaskListBackendResponseEvent event = new ListOfTaskListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        // Holds one entry per taskList child, in document order.
        Vector taskLists = new Vector();
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "childElement is null");
        }

        if (!childElement.getName().equals("listOfTaskList")) {
            return getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "name is not \"listOfTaskList\"");
        }

        // Children other than taskList, clist and rlist are skipped without error. A single
        // taskList that fails to parse abandons the task lists parsed so far in favour of the
        // cache fallback.
        int count = childElement.getChildCount();
        for (int i = 0; i < count; i++) {
            // type 4 is an element node
            if (childElement.getType(i) == 4) {
                Element node = (Element) childElement.getChild(i);
                if (node != null) {
                    if (node.getName().equals("taskList")) {
                        try {
                            taskLists.addElement(processTaskListFromXml(xmlProcessor, node));
                        } catch (Exception e) {
                            return getResponseFromCacheOrReturnError(id, dto,
                                    2,
                                    16, "error in parsing is not \"listOfTaskList\"");
                        }
                    } else if (node.getName().equals("clist")) {
                        // A fresh vector replaces any earlier list, so a clist with no catg
                        // children yields an empty list that updateCache still stores. Categories
                        // without an id attribute get id 0 from the default.
                        categoryList = new Vector();
                        int catgNodeCount = node.getChildCount();
                        for (int count1 = 0; count1 < catgNodeCount; count1++) {
                            if (node.getType(count1) == 4) {
                                Element catgNode = (Element) node.getChild(count1);
                                if (catgNode != null) {
                                    if (catgNode.getName().equals("catg")) {
                                        long catgId = xmlProcessor.getAttributeLongValue(catgNode,
                                                "id", 0L);
                                        String label = xmlProcessor.getAttributeValue(catgNode, "name");
                                        TaskCategoryDTO catg = new TaskCategoryDTO(catgId, label);
                                        categoryList.addElement(catg);
                                    }
                                }
                            }
                        }
                    } else if (node.getName().equals("rlist")) {
                        // Built like categoryList: each user child becomes a UserDTO, with id 0
                        // when the id attribute is absent.
                        userList = new Vector();
                        int userNodeCount = node.getChildCount();
                        for (int count1 = 0; count1 < userNodeCount; count1++) {
                            if (node.getType(count1) == 4) {
                                Element userNode = (Element) node.getChild(count1);
                                if (userNode != null) {
                                    if (userNode.getName().equals("user")) {
                                        long assignedUserId = xmlProcessor.getAttributeLongValue(userNode,
                                                "id", 0L);
                                        String name = xmlProcessor.getAttributeValue(userNode, "name");
                                        UserDTO assignedTo = new UserDTO(assignedUserId, name);
                                        userList.addElement(assignedTo);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        // Categories and users travel through the fields, not through this event, which carries
        // only the task lists.
        ListOfTaskListBackendResponseEvent response = new ListOfTaskListBackendResponseEvent(1);
        response.setType(getType());
        response.setList(taskLists);
        return response;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        // Fallback for a missing, misnamed or unparsable reply: if the task-list cache holds a
        // list, that list is returned in a status-1 event and the given status, error code and
        // message are dropped; only with no cached list does the caller's error reach the event.
        Vector taskListCache = mC.getMobiCacheService().getTaskListListCache().getList();
        ListOfTaskListBackendResponseEvent errorBackendResponseEvent = null;
        if (taskListCache != null) {
            errorBackendResponseEvent = new ListOfTaskListBackendResponseEvent(1, true);
            errorBackendResponseEvent.setList(taskListCache);
        } else {
            errorBackendResponseEvent = (ListOfTaskListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }
        return errorBackendResponseEvent;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        // The cast expects the event to be a ListOfTaskListBackendResponseEvent. The same list
        // both replaces the task-list cache and feeds the map cache.
        ListOfTaskListBackendResponseEvent resEvent = (ListOfTaskListBackendResponseEvent) responseEvent;
        mC.getMobiCacheService().getTaskListListCache().setList(resEvent.getList());
        mC.getMobiCacheService().updateTaskListMapCache(resEvent.getList());

        // Null means this instance has not parsed a clist, in which case the cached categories are
        // left untouched.
        if (categoryList != null) {
            mC.getMobiCacheService().setTaskCategoryListCache(categoryList);
        }

        if (userList != null) {
            mC.getMobiCacheService().setUserListCache(userList);
        }
    }


    /**
     * Matches the element name that getResponseFromXml requires on its child element.
     */
    public String getChildElementName() {
        return "listOfTaskList";
    }

    //-----------------------------------------------
    // Attributes
    //-----------------------------------------------
    private static final String LOG_TAG = GetTaskListsRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/task/taskList/list.html";

    /**
     * @return the requestElementName
     */
    protected String getRequestElementName() {
        // Same name as the reply's child element for this request.
        return "listOfTaskList";
    }

}
