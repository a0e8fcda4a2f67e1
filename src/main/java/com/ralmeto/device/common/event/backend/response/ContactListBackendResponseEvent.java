/*
 * Event for a list of contacts, of type 1647, whose list is held by ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class ContactListBackendResponseEvent extends ListBackendResponseEvent {

    /**
     * Status only; the reply is marked as not coming from cache.
     */
    public ContactListBackendResponseEvent(int status) {
        super(1647, status, false);
    }

    public ContactListBackendResponseEvent(int status, boolean fromCache) {
        super(1647, status, fromCache);
    }

    public ContactListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache){
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
