/*
 * Wraps a LocationModeDTO in a backend response event of fixed type 2006; only the DTO constructor
 * supplies data, and it fixes status to 1.
 */
package com.ralmeto.device.common.event.response;

import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;

public class LocationModeResponseEvent extends BackendResponseEvent {
    private LocationModeDTO locationModeDTO;

    public LocationModeResponseEvent(LocationModeDTO locationModeDTO){
        super(2006,1, false);
        this.locationModeDTO = locationModeDTO;
    }
    /**
     * The status-only forms leave the DTO null until setLocationModeDTO is called, so
     * getLocationModeDTO can return null.
     */
    public LocationModeResponseEvent(int status){
        super(2006,status, false);
    }
    public LocationModeResponseEvent(int status, boolean fromCache){
        super(2006,status, fromCache);
    }
    public LocationModeDTO getLocationModeDTO() {
        return locationModeDTO;
    }
    public void setLocationModeDTO(LocationModeDTO locationModeDTO) {
        this.locationModeDTO = locationModeDTO;
    }
}
