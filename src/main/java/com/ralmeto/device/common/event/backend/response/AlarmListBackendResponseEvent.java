/*
 * Event for a list of alarms, of type 1202; the list itself is stored by ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class AlarmListBackendResponseEvent extends ListBackendResponseEvent {

    /**
     * Status only, with fromCache set to false for a fresh backend reply.
     */
    public AlarmListBackendResponseEvent(int status) {
        super(1202, status, false);
    }

    public AlarmListBackendResponseEvent(int status, boolean fromCache) {
        super(1202, status, fromCache);
    }

    public AlarmListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
