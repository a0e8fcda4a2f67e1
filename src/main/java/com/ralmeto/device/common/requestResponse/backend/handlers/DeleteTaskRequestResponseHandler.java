/*
 * Deletes a task on the backend by sending its task id to a fixed path, and removes the task from
 * the mobile cache in updateCache. Results are plain BackendResponseEvents of type 1104.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteTaskRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG =
            DeleteTaskRequestResponseHandler.class.getName();
    
    private static final String URL_PATH = "/api/device/task/delete.html";

    /**
     * Neither tokenId nor the id argument affects the body or URL. The body comes from the dto and
     * the URL from the fixed path.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // dto must be a TaskDTO; only its task id is sent, as tid.
        TaskDTO task = (TaskDTO) dto;

        StringBuffer sb = new StringBuffer();

        sb.append("<tid>").append(task.getTaskId()).append("</tid>");
        
        requestContext.setUrl(getUrl(URL_PATH));

        return sb.toString();
    }

    /**
     * Removes the task from the cache without looking at responseEvent or its status. The dto must
     * be a TaskDTO here too.
     */
    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        TaskDTO task = (TaskDTO) dto;
        mC.getMobiCacheService().removeTask(task);
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        BackendResponseEvent rsp =
                new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        return rsp;
    }

    @Override
    protected String getRequestElementName() {
        return "delTask";
    }

    @Override
    protected int getType() {
        return 1104;
    }

}
