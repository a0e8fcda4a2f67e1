/*
 * Deletes a task list on the backend by its id and, once the reply has status 1, clears the last
 * task list id kept in the settings. buildSubRequest sends the id as tlId to a fixed path, and
 * postProcessing makes the settings change. Results are plain BackendResponseEvents of type 1103.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteTaskListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG =
            DeleteTaskListRequestResponseHandler.class.getName();
    
    private static final String URL_PATH = "/api/device/task/taskList/delete.html";

    /**
     * The id argument is the task list id itself; the dto is not read.
     */
    @Override
    protected String buildSubRequest( RequestContext requestContext, String tokenId, BaseDTO dto, long taskListId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        sb.append("<tlId>").append(taskListId).append("</tlId>");
        
        requestContext.setUrl(getUrl(URL_PATH));

        return sb.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        BackendResponseEvent rsp =
                new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        return rsp;
    }

    /**
     * responseEvent must be non-null, because its status is read without a check. The settings DTO
     * is reset to 0 and written back through setSettings. If there is no settings DTO, nothing
     * changes.
     */
    @Override
    protected void postProcessing(long taskListId, BaseDTO dto, BackendResponseEvent responseEvent) {
        if (responseEvent.getStatus() == 1) {
            SettingsDTO settings = mC.getSettings().getSettingsDTO();
            if (settings != null) {
                settings.setLastTaskListId(0L);
                mC.setSettings(settings);
            }
        }
    }

    @Override
    protected String getRequestElementName() {
        return "delTaskList";
    }

    @Override
    protected int getType() {
        return 1103;
    }

}
