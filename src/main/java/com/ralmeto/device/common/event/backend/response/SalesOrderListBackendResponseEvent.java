/*
 * List-response event for sales orders. The short constructors fix the type at 1630, and the
 * one-argument form sends fromCache as false. The five-argument form forwards a caller-chosen type
 * and error fields.
 */
package com.ralmeto.device.common.event.backend.response;

public class SalesOrderListBackendResponseEvent extends ListBackendResponseEvent {

    public SalesOrderListBackendResponseEvent(int status) {
        super(1630, status, false);
    }

    public SalesOrderListBackendResponseEvent(int status, boolean fromCache) {
        super(1630, status, fromCache);
    }

    public SalesOrderListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
