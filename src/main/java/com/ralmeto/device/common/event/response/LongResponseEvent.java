/*
 * Carries one long result on a backend response event, with forms for a given status, a cached
 * result, an error, and a shortcut that fixes status to 1.
 */
package com.ralmeto.device.common.event.response;

import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;

public class LongResponseEvent extends BackendResponseEvent {

    private long response;

    public LongResponseEvent(int type, int status, long value) {
        super(type, status,false);
        this.response = value;
    }

    public LongResponseEvent(int type, int status, boolean fromCache, long value) {
        super(type, status,fromCache);
        this.response = value;
    }
    /**
     * The error form stores 0, which readers cannot tell apart from a real zero result without
     * checking the status.
     */
    public LongResponseEvent(int type, int status, int errorCode, String errorDetails) {
        super(type, status, errorCode, errorDetails,false);
        this.response = 0;
    }
    public LongResponseEvent(int type, long value) {
        super(type, 1, false);
        this.response = value;
    }
    public void setResponse(long response) {
        this.response = response;
    }

    public long getResponse() {
        return response;
    }

}
