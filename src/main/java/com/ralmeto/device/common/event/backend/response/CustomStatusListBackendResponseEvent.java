/*
 * Holds a raw Vector of custom statuses in a reply of type 1616. The list field and its accessors
 * are named customerStatusList even though the class name says CustomStatus.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

public class CustomStatusListBackendResponseEvent extends BackendResponseEvent {

    /**
     * Null until setCustomerStatusList is called; no constructor fills it.
     */
    private Vector customerStatusList;

    public CustomStatusListBackendResponseEvent(int status) {
        super(1616, status, false);
    }

    public CustomStatusListBackendResponseEvent(int status, boolean fromCache) {
        super(1616, status, fromCache);
    }

    public Vector getCustomerStatusList() {
        return customerStatusList;
    }

    public void setCustomerStatusList(Vector customerStatusList) {
        this.customerStatusList = customerStatusList;
    }

    /**
     * Lets the caller set the type along with the error code and details.
     */
    public CustomStatusListBackendResponseEvent(int type, int status, int errorCode, String errorDetails,
                                                boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
