/*
 * Event for a list of activities, of type 1306, whose list is held by ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class ActivityListBackendResponseEvent extends ListBackendResponseEvent {

    /**
     * Calls the two-argument list constructor, while the other constructor passes the cache flag
     * explicitly.
     */
    public ActivityListBackendResponseEvent(int status) {
        super(1306, status);
    }

    public ActivityListBackendResponseEvent(int status, boolean fromCache) {
        super(1306, status, fromCache);
    }

    public ActivityListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
