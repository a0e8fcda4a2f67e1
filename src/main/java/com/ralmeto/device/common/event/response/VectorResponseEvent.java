/*
 * Carries a raw Vector result on a backend response event, built for a given status, a cached
 * result, an error, or a type alone with status 1.
 */
package com.ralmeto.device.common.event.response;

import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;

import java.util.Vector;

public class VectorResponseEvent extends BackendResponseEvent {
    private Vector response;

    /**
     * The Vector is stored by reference, so later changes the caller makes to it show through
     * getResponse.
     */
    public VectorResponseEvent(int type, int status, Vector value) {
        super(type, status,false);
        this.response = value;
    }
    public VectorResponseEvent(int type, int status, boolean fromCache, Vector value) {
        super(type, status,fromCache);
        this.response = value;
    }
    /**
     * The error form sets the result to null.
     */
    public VectorResponseEvent(int type, int status, int errorCode, String errorDetails) {
        super(type, status, errorCode, errorDetails, false);
        this.response = null;
    }
    public VectorResponseEvent(int type, Vector value) {
        super(type, 1, false);
        this.response = value;
    }

    public void setResponse(Vector response) {
        this.response = response;
    }

    public Vector getResponse() {
        return response;
    }
}
