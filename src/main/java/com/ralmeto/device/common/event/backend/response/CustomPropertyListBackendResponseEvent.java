/*
 * Event for a list of custom properties, of type 1153, with the list kept by
 * ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class CustomPropertyListBackendResponseEvent extends ListBackendResponseEvent {

    /**
     * It has no error constructor; both constructors set the type to 1153.
     */
    public CustomPropertyListBackendResponseEvent(int status) {
        super(1153, status, false);
    }

    public CustomPropertyListBackendResponseEvent(int status, boolean fromCache) {
        super(1153, status, fromCache);
    }

}
