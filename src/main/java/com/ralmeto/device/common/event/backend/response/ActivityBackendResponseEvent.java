/*
 * Carries one ActivityDTO as the payload of a backend reply of type 1308. The constructors pass
 * type, status, cache flag or error details up to BackendResponseEvent, and the activity is
 * attached later through the setter.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ActivityDTO;

public class ActivityBackendResponseEvent extends BackendResponseEvent {

    /**
     * Protected so that subclasses can read it; it stays null until setActivity is called.
     */
    protected ActivityDTO activity;

    public ActivityDTO getActivity() {
        return activity;
    }

    public void setActivity(ActivityDTO activity) {
        this.activity = activity;
    }

    /**
     * Gives only the type, so the base class sets status 1 and fromCache false.
     */
    public ActivityBackendResponseEvent() {
        super(1308);
    }

    public ActivityBackendResponseEvent(int status) {
        super(1308, status, false);
    }

    public ActivityBackendResponseEvent(int status, boolean fromCache) {
        super(1308, status, fromCache);
    }

    public ActivityBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
