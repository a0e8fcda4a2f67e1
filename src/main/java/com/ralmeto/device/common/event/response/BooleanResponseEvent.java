/*
 * Carries one boolean result on a backend response event; constructors cover a plain result, a
 * cached result, and an error case.
 */
package com.ralmeto.device.common.event.response;

import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;

public class BooleanResponseEvent extends BackendResponseEvent {
    private boolean response;

    public BooleanResponseEvent(int type, int status, boolean value) {
        super(type, status,false);
        this.response = value;
    }
    public BooleanResponseEvent(int type, int status,boolean fromCache, boolean value) {
        super(type, status,fromCache);
        this.response = value;
    }
    /**
     * The error form sets the result to false, so a false value alone does not tell an error apart
     * from a real false answer.
     */
    public BooleanResponseEvent(int type, int status, int errorCode, String errorDetails) {
        super(type, status, errorCode, errorDetails, false);
        this.response = false;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    public boolean isResponseTrue() {
        return response;
    }

    public boolean getResponse() {
        return response;
    }
}
