/*
 * Wraps the backend's reply about one action item as an event. The two short constructors fix the
 * type at 2042, and the five-argument one lets the caller choose the type and add error details.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ActionItemDTO;

public class ActionItemBackendResponseEvent extends  BackendResponseEvent{

    /**
     * Starts as null; no constructor fills it, so the receiver of the event must call
     * setActionItem first.
     */
    private ActionItemDTO actionItem;

    public ActionItemDTO getActionItem() {
        return actionItem;
    }
    public void setActionItem (ActionItemDTO actionItem) {
        this.actionItem = actionItem;
    }

    public ActionItemBackendResponseEvent(int status) {
        super(2042, status, false);
    }

    public ActionItemBackendResponseEvent(int status, boolean fromCache) {
        super(2042, status, fromCache);
    }

    /**
     * Used for failed replies, where the item usually stays null and the error code and details
     * explain why.
     */
    public ActionItemBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
