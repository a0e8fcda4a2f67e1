/*
 * List-response event for product suppliers. The one- and two-argument constructors fix the type
 * at 1642, and the status-only form sends fromCache as false. The five-argument form forwards a
 * caller-chosen type and error details.
 */
package com.ralmeto.device.common.event.backend.response;

public class ProductSupplierListBackendResponseEvent extends ListBackendResponseEvent {

    public ProductSupplierListBackendResponseEvent(int status) {
        super(1642, status, false);
    }

    public ProductSupplierListBackendResponseEvent(int status, boolean fromCache) {
        super(1642, status, fromCache);
    }

    public ProductSupplierListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
