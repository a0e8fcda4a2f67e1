/*
 * Event for a list of documents, of type 1605, with the list stored by ListBackendResponseEvent.
 */
package com.ralmeto.device.common.event.backend.response;

public class DocumentListBackendResponseEvent extends ListBackendResponseEvent {

    /**
     * Calls the two-argument list constructor, while the next constructor passes the cache flag
     * explicitly.
     */
    public DocumentListBackendResponseEvent(int status) {
        super(1605, status);
    }

    public DocumentListBackendResponseEvent(int status, boolean fromCache) {
        super(1605, status, fromCache);
    }

    public DocumentListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
