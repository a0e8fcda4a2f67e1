/*
 * Event for a list of customers, of type 1610, whose list is held by ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class CustomerListBackendResponseEvent extends ListBackendResponseEvent {

    /**
     * Status only, with fromCache false for a fresh backend reply.
     */
    public CustomerListBackendResponseEvent(int status) {
        super(1610, status, false);
    }

    public CustomerListBackendResponseEvent(int status, boolean fromCache) {
        super(1610, status, fromCache);
    }

    public CustomerListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
