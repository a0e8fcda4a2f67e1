/*
 * Carries one DocumentDTO in a reply of type 1619. The status, cache flag or error data go to the
 * base class, and the document is attached with setDocument.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.DocumentDTO;

public class DocumentBackendResponseEvent extends BackendResponseEvent{

    /**
     * Protected for subclasses; no constructor fills it, so it starts as null.
     */
    protected DocumentDTO document;

    public DocumentBackendResponseEvent(int status) {
        super(1619, status, false);
    }

    public DocumentBackendResponseEvent(int status, boolean fromCache) {
        super(1619, status, fromCache);
    }

    /**
     * Takes the type from the caller along with the error code and details.
     */
    public DocumentBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

    public DocumentDTO getDocument() {
        return document;
    }

    public void setDocument(DocumentDTO document) {
        this.document = document;
    }
}
