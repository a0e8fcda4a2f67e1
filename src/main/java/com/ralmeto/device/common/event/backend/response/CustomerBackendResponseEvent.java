/*
 * Carries one CustomerDTO in a reply of type 1614. The constructors set status, cache flag or
 * error data, and the customer is attached afterwards with setCustomer.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.CustomerDTO;

public class CustomerBackendResponseEvent extends BackendResponseEvent {

    /**
     * Protected for subclasses; it is null until setCustomer is called.
     */
    protected CustomerDTO customer;

    public CustomerBackendResponseEvent(int status) {
        super(1614, status, false);
    }

    public CustomerBackendResponseEvent(int status, boolean fromCache) {
        super(1614, status, fromCache);
    }

    /**
     * Used for failed replies, where the type comes from the caller.
     */
    public CustomerBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

    public CustomerDTO getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerDTO customer) {
        this.customer = customer;
    }

}
