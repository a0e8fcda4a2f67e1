/*
 * List-response event for stock audits. The short constructors fix the type at 1659, and the
 * one-argument form passes fromCache as false. The five-argument form forwards a caller-chosen
 * type and error details.
 */
package com.ralmeto.device.common.event.backend.response;

public class StockAuditListBackendResponseEvent extends ListBackendResponseEvent {

    public StockAuditListBackendResponseEvent(int status) {
        super(1659, status, false);
    }

    public StockAuditListBackendResponseEvent(int status, boolean fromCache) {
        super(1659, status, fromCache);
    }

    public StockAuditListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
