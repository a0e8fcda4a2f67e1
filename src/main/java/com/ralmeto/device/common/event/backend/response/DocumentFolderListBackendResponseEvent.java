/*
 * Holds a raw Vector of document folders as the payload of a reply of type 2066. The short
 * constructors fix that type, and the five-argument one accepts any type with error details.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

public class DocumentFolderListBackendResponseEvent extends BackendResponseEvent {

    /**
     * A raw Vector with no checked element type; it is null until setDocumentFolderList is called.
     */
    private Vector documentFolderList;

    public DocumentFolderListBackendResponseEvent(int status) {
        super(2066, status, false);
    }

    public DocumentFolderListBackendResponseEvent(int status, boolean fromCache) {
        super(2066, status, fromCache);
    }

    public Vector getDocumentFolderList() {
        return documentFolderList;
    }

    public void setDocumentFolderList(Vector documentFolderList) {
        this.documentFolderList = documentFolderList;
    }

    /**
     * Error form: the type, code and details all come from the caller.
     */
    public DocumentFolderListBackendResponseEvent(int type, int status, int errorCode, String errorDetails,
                                                  boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
