/*
 * List-response event for products. The short constructors fix the type at 1611, and the
 * one-argument form passes fromCache as false. The five-argument form forwards a caller-supplied
 * type, status and error fields unchanged.
 */
package com.ralmeto.device.common.event.backend.response;

public class ProductListBackendResponseEvent extends ListBackendResponseEvent {

    public ProductListBackendResponseEvent(int status) {
        super(1611, status, false);
    }

    public ProductListBackendResponseEvent(int status, boolean fromCache) {
        super(1611, status, fromCache);
    }

    public ProductListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
