/*
 * Runs a filtered task search within one task list, reusing the list handling of
 * GetTaskListRequestResponseHandler. buildSubRequest turns a TaskSearchDTO into XML filter fields
 * and a list-specific URL. If the request fails, getResponseFromCacheOrReturnError answers from
 * the cached task list when one exists. After a reply, updateCache swaps the cached list and
 * postProcessing keeps the search criteria when the status is 1.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;

public class TaskSearchRequestResponseHandler extends GetTaskListRequestResponseHandler {

	private static final String LOG_TAG = TaskSearchRequestResponseHandler.class.getName();
    
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long taskListId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // dto must be a TaskSearchDTO; any other type throws ClassCastException, and null throws
        // NullPointerException on the first getter call.
        TaskSearchDTO search = (TaskSearchDTO) dto;
        StringBuffer xmlReq = new StringBuffer();
        // Every filter is sent even when unset; only desc is special, XML-encoded when text is
        // present and empty when text is null. For task list 5 with no text the body ends with
        // <desc></desc> and the URL is /api/device/task/taskList/5/search.html.
        xmlReq.append("<taskListId>").append(search.getTaskListId()).append("</taskListId>")
        	.append("<categoryId>").append(search.getCategoryId()).append("</categoryId>")
        	.append("<assignedTo>").append(search.getAssignedTo()).append("</assignedTo>")
        	.append("<statusId>").append(search.getStatus()).append("</statusId>")
        	.append("<rc>").append(search.getRowCount()).append("</rc>")
        	.append("<desc>").append( (search.getText() != null? xmlEncodeString(search.getText()) : "" )).append("</desc>");
        requestContext.setUrl(getUrl("/api/device/task/taskList/" + search.getTaskListId() + "/search.html"));
        return xmlReq.toString();
    }

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new TaskListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long taskListId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		TaskListBackendResponseEvent responseEvent;
		TaskSearchDTO search = (TaskSearchDTO) dto;
		// The cache lookup uses the task list id from the search, not the taskListId parameter.
		TaskListDTO taskList = mC.getMobiCacheService().getTaskList(search.getTaskListId());
		
		if (taskList != null) {
            // A cached hit is reported as status 1 with true as the second constructor argument; a
            // miss returns the error event with the incoming status, code and message.
            responseEvent = new TaskListBackendResponseEvent(1, true);
            responseEvent.setTaskList(taskList);
    	} else {
            responseEvent = (TaskListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
    	}
		
		return responseEvent;
    }    
    

	/**
	 * Removes the previous task list from the loaded list of task lists and
	 * adds the newly received one.
	 * <p/>
	 * SIDE EFFECT. Will update the task list cache
	 */    
    protected void updateCache(long taskListId, BaseDTO dto, BackendResponseEvent responseEvent) {
    	TaskListBackendResponseEvent myResponseEvent = (TaskListBackendResponseEvent) responseEvent;
        // Removal uses the taskListId parameter, while the added list is whatever the response
        // carries, and the cast above requires a TaskListBackendResponseEvent.
        mC.getMobiCacheService().removeFromListOfTaskList(taskListId);
    	mC.getMobiCacheService().addToListTaskListCache(myResponseEvent.getTaskList());
    }

	/**
	 * SIDE EFFECT. Will store the task search item in the cache on success
	 */
    protected void postProcessing(long taskListId, BaseDTO dto, BackendResponseEvent responseEvent) {
    	if (responseEvent.getStatus() == 1) {
        	mC.getMobiCacheService().setTaskSearchItem((TaskSearchDTO)dto);
    	}
    }

    public String getChildElementName() {
		return "taskList";
	}
    
    
    protected String getRequestElementName() {
		return "searchTask";
	}
    
    protected int getType() {
    	return 1105;
    }

}
