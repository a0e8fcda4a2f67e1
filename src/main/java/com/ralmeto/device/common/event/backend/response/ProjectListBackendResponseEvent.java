/*
 * List-response event for projects. The short constructors fix the type at 2048, and the
 * one-argument form sends fromCache as false. The five-argument form passes the caller's type and
 * error fields straight through.
 */
package com.ralmeto.device.common.event.backend.response;

public class ProjectListBackendResponseEvent extends ListBackendResponseEvent {

    public ProjectListBackendResponseEvent(int status) {
        super(2048, status, false);
    }

    public ProjectListBackendResponseEvent(int status, boolean fromCache) {
        super(2048, status, fromCache);
    }

    public ProjectListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
