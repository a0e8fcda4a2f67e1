/*
 * UI event of type 2012 carrying a PoiStatusDTO that is set after construction.
 */
package com.ralmeto.device.common.event.ui;

import com.ralmeto.device.common.dto.PoiStatusDTO;

public class PoiStatusRequestEvent extends UIEvent {

    private PoiStatusDTO poiStatus;
    

    
    public PoiStatusDTO getPoiStatus() {
        return poiStatus;
    }


    public void setPoiStatus(PoiStatusDTO poiStatus) {
        this.poiStatus = poiStatus;
    }


    public PoiStatusRequestEvent() {
        super(2012);
    }


    @Override
    public UIEvent copy() {
        PoiStatusRequestEvent poiStatusRequestEvent = new PoiStatusRequestEvent();
        // The copy holds the same PoiStatusDTO reference rather than a copied DTO, so changes to
        // the DTO show in both events.
        poiStatusRequestEvent.setPoiStatus(poiStatus);
        return poiStatusRequestEvent;
    }

}
