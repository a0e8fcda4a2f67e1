/*
 * Event for a reply that holds a list of action items, with type 2042; the list itself is kept by
 * ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class ActionItemListBackendResponseEvent extends ListBackendResponseEvent {

    /**
     * Passes false, so a reply built this way counts as fresh from the backend, not from cache.
     */
    public ActionItemListBackendResponseEvent(int status) {
        super(2042, status, false);
    }

    public ActionItemListBackendResponseEvent(int status, boolean fromCache) {
        super(2042, status, fromCache);
    }

    /**
     * Takes the type from the caller, together with an error code and details.
     */
    public ActionItemListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
