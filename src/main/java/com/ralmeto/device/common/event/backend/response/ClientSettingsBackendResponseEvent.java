/*
 * Carries a ClientSettingsDTO as the payload of a reply of type 1604. The constructors handle
 * status, cache flag or error data, and the settings object is set afterwards.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ClientSettingsDTO;

public class ClientSettingsBackendResponseEvent extends BackendResponseEvent{


    /**
     * Null until setClientSettingsDTO is called; no constructor sets it.
     */
    private ClientSettingsDTO clientSettingsDTO;

    public ClientSettingsDTO getClientSettingsDTO() {
        return clientSettingsDTO;
    }

    public void setClientSettingsDTO(ClientSettingsDTO clientSettingsDTO) {
        this.clientSettingsDTO = clientSettingsDTO;
    }

    public ClientSettingsBackendResponseEvent(int status) {
        super(1604, status, false);
    }

    public ClientSettingsBackendResponseEvent(int status, boolean fromCache) {
        super(1604, status, fromCache);
    }

    /**
     * Used for errors; the caller supplies the type, code and details.
     */
    public ClientSettingsBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }
}
