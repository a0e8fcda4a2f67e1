/*
 * Event that brings a client token string back from the backend. Each constructor mirrors one of
 * BackendResponseEvent's, but each passes type 2039, so the first int given does not set the type.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.network.ResponseContext;

public class BraintreeClientTokenBackendResponseEvent  extends  BackendResponseEvent{

    /**
     * Null until setClientToken is called; no constructor takes the token.
     */
    private String clientToken;

    public String getClientToken() {
        return clientToken;
    }
    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public BraintreeClientTokenBackendResponseEvent(int type) {
        super(2039);
    }

    public BraintreeClientTokenBackendResponseEvent(int type, boolean fromCache) {
        super(2039, fromCache);
    }

    public BraintreeClientTokenBackendResponseEvent(int type, int status, boolean fromCache) {
        super(2039, status, fromCache);
    }

    public BraintreeClientTokenBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(2039, status, errorCode, errorDetails, fromCache);
    }

    /**
     * Status and error data come from the response context, and fromCache stays false.
     */
    public BraintreeClientTokenBackendResponseEvent(int type, ResponseContext responseContext) {
        super(2039, responseContext);
    }
}
