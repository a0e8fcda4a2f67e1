package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.SignatureDTO;

/**
 * Signature backend response event
 * 
 */
public class SignatureBackendResponseEvent extends BackendResponseEvent {
    /**
     * Stays null until setSignature is called. The stored DTO is returned as is, not copied.
     */
    private SignatureDTO signature;

    /**
     * Constructor
     * 
     * @param status
     */
    public SignatureBackendResponseEvent(int status) {
        super(1171, status, false);
    }

    /**
     * Constructor
     * 
     * @param fromCache
     */
    public SignatureBackendResponseEvent(boolean fromCache) {
        // No status is passed, so it is left to the base class constructor.
        super(1171, fromCache);
    }

    /**
     * Constructor
     * 
     * @param status
     * @param fromCache
     */
    public SignatureBackendResponseEvent(int status, boolean fromCache) {
        super(1171, status, fromCache);
    }

    /**
     * Constructor
     * 
     * @param status
     * @param errorCode
     * @param errorDetails
     * @param fromCache
     */
    public SignatureBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
        // Callers cannot supply a type for error events. Only the status, error code and details
        // come from the arguments.
        super(1171, status, errorCode, errorDetails, fromCache);
    }

    /**
     * Gets the signature.
     * 
     * @return the signature
     */
    public SignatureDTO getSignature() {
        return this.signature;
    }

    /**
     * Set signature.
     * 
     * @param signature
     *            the signature to set
     */
    public void setSignature(SignatureDTO signature) {
        this.signature = signature;
    }

}
