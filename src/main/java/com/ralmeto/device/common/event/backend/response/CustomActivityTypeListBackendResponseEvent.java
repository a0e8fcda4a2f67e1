/*
 * Holds a raw Vector of custom activity types as the payload of a reply of type 1307. The short
 * constructors fix that type, and the five-argument one takes a caller-chosen type with error
 * details.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

public class CustomActivityTypeListBackendResponseEvent extends BackendResponseEvent {

    /**
     * A raw Vector, so nothing checks what the elements are; it is null until the setter is
     * called.
     */
    private Vector customActivityTypeList;

    public CustomActivityTypeListBackendResponseEvent(int status) {
        super(1307, status, false);
    }

    public CustomActivityTypeListBackendResponseEvent(int status, boolean fromCache) {
        super(1307, status, fromCache);
    }

    /**
     * Error form: the type, code and details all come from the caller.
     */
    public CustomActivityTypeListBackendResponseEvent(int type, int status, int errorCode, String errorDetails,
                                                      boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

    public Vector getCustomActivityTypeList() {
        return customActivityTypeList;
    }

    public void setCustomActivityTypeList(Vector customActivityTypeList) {
        this.customActivityTypeList = customActivityTypeList;
    }
}
