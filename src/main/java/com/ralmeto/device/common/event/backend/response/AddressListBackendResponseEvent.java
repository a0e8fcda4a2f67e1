/*
 * Event for a reply that holds a list of addresses, of type 1613, with the list kept in
 * ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class AddressListBackendResponseEvent extends ListBackendResponseEvent {
    /**
     * Status only; the reply is marked as not coming from cache.
     */
    public AddressListBackendResponseEvent(int status) {
        super(1613, status, false);
    }

    public AddressListBackendResponseEvent(int status, boolean fromCache) {
        super(1613, status, fromCache);
    }

    public AddressListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }
}
