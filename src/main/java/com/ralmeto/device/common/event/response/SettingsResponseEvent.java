/*
 * Wraps a SettingsDTO in a backend response event of fixed type 2006, with status 1 when built
 * from a DTO; fromCache is false unless it is passed to the two-argument form.
 */
package com.ralmeto.device.common.event.response;

import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;

public class SettingsResponseEvent extends BackendResponseEvent {
    private SettingsDTO settingsDTO;

    public SettingsResponseEvent(SettingsDTO settingsDTO){
        super(2006,1, false);
        this.settingsDTO = settingsDTO;
    }
    /**
     * The status-only forms leave settingsDTO null until a setter fills it in.
     */
    public SettingsResponseEvent(int status){
        super(2006,status, false);
    }
    public SettingsResponseEvent(int status, boolean fromCache){
        super(2006,status, fromCache);
    }

    public SettingsDTO getSettingsDTO() {
        return settingsDTO;
    }

    public void setSettingsDTO(SettingsDTO settingsDTO) {
        this.settingsDTO = settingsDTO;
    }
}
