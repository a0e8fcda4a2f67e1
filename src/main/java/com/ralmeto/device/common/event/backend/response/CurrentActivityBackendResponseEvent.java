/*
 * Carries a CurrentActivityDTO in a reply of type 1308, the same type number that
 * ActivityBackendResponseEvent uses. The constructors set status, cache flag or error data, and
 * the activity is supplied afterwards.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.CurrentActivityDTO;

public class CurrentActivityBackendResponseEvent extends BackendResponseEvent {

    /**
     * Protected for subclasses; it is null until setActivity is called.
     */
    protected CurrentActivityDTO activity;

    /**
     * Type only, so the base class sets status 1 and fromCache false.
     */
    public CurrentActivityBackendResponseEvent() {
        super(1308);
    }
    public CurrentActivityDTO getActivity() {
        return activity;
    }

    public void setActivity(CurrentActivityDTO activity) {
        this.activity = activity;
    }



    public CurrentActivityBackendResponseEvent(int status) {
        super(1308, status, false);
    }

    public CurrentActivityBackendResponseEvent(int status, boolean fromCache) {
        super(1308, status, fromCache);
    }

    public CurrentActivityBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
