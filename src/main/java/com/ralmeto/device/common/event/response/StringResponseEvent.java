/*
 * Carries one String result on a backend response event; constructors take an explicit status, a
 * cached flag, error details, or just a type with status 1.
 */
package com.ralmeto.device.common.event.response;

import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;

public class StringResponseEvent extends BackendResponseEvent {

    private String response;

    public StringResponseEvent(int type, int status, String value) {
        super(type, status,false);
        this.response = value;
    }
    public StringResponseEvent(int type, int status, boolean fromCache, String value) {
        super(type, status,fromCache);
        this.response = value;
    }
    /**
     * The error form leaves the result null, so getResponse may return null and callers should
     * check the status first.
     */
    public StringResponseEvent(int type, int status, int errorCode, String errorDetails) {
        super(type, status, errorCode, errorDetails, false);
        this.response = null;
    }
    public StringResponseEvent(int type, String value) {
        super(type, 1, false);
        this.response = value;
    }
    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

}
