/*
 * List-response event for reminders. The short constructors fix the type at 2040, and the
 * one-argument form passes fromCache as false. The five-argument form forwards the caller's type
 * and error fields unchanged.
 */
package com.ralmeto.device.common.event.backend.response;

public class ReminderListBackendResponseEvent extends ListBackendResponseEvent {

    public ReminderListBackendResponseEvent(int status) {
        super(2040, status, false);
    }

    public ReminderListBackendResponseEvent(int status, boolean fromCache) {
        super(2040, status, fromCache);
    }

    public ReminderListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
